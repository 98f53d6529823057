/*
 * Shows a numeric keypad on the watch and lets the user into ActivityHome only after they type the
 * PIN stored by SessionManager. initview loads that PIN into finalPin and wires every key to
 * onClick. onClick routes digits to addCharacter and the back key to removeLastCharacter, and both
 * rewrite tv_pin's text. A TextWatcher on tv_pin compares each new text with finalPin and opens
 * the home screen on a match.
 */
package com.selvodor.watchgallerypro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.selvodor.watchgallerypro.R;
import com.selvodor.watchgallerypro.common.SessionManager;
import com.selvodor.watchgallerypro.common.WearUtil;
import com.dorvania.mylibrarycontrols.textview.TextviewSFPROBold;
import com.dorvania.mylibrarycontrols.textview.TextviewSFPROMedium;

public class ActivityAskPin extends WearableActivity implements View.OnClickListener {

    private SessionManager sessionManager;

    TextviewSFPROMedium tv_pin;

    TextviewSFPROBold tv_one,tv_two,tv_three,tv_four,tv_five,tv_six,tv_seven,tv_eight,tv_nine,tv_zero,tv_back;

    /**
     * Holds the stored PIN for the watcher to compare against; it is assigned only when a PIN
     * exists.
     */
    private String finalPin="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_pin);
        setAmbientEnabled();
        sessionManager=new SessionManager(this);
        initview();
    }

    private void initview() {


        tv_pin=findViewById(R.id.tv_pin);
        // Fires on every setText from addCharacter and removeLastCharacter, so a match can happen
        // after a deletion as well as after a digit is added.
        tv_pin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Unlock as soon as the entered digits match the stored PIN
                if (finalPin.equals(tv_pin.getText().toString())) {
                    Intent intent = new Intent(ActivityAskPin.this, ActivityHome.class);
                    startActivity(intent);
                    // Finishing removes the PIN screen, so pressing back from home does not return
                    // here.
                    finish();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_one=findViewById(R.id.tv_one);
        tv_two=findViewById(R.id.tv_two);
        tv_three=findViewById(R.id.tv_three);
        tv_four=findViewById(R.id.tv_four);
        tv_five=findViewById(R.id.tv_five);
        tv_six=findViewById(R.id.tv_six);
        tv_seven=findViewById(R.id.tv_seven);
        tv_eight=findViewById(R.id.tv_eight);
        tv_nine=findViewById(R.id.tv_nine);
        tv_zero=findViewById(R.id.tv_zero);
        tv_back=findViewById(R.id.tv_back);

        // One shared listener serves all keys; onClick tells them apart by view id.
        tv_one.setOnClickListener(this);
        tv_two.setOnClickListener(this);
        tv_three.setOnClickListener(this);
        tv_five.setOnClickListener(this);
        tv_four.setOnClickListener(this);
        tv_six.setOnClickListener(this);
        tv_seven.setOnClickListener(this);
        tv_eight.setOnClickListener(this);
        tv_nine.setOnClickListener(this);
        tv_zero.setOnClickListener(this);
        tv_back.setOnClickListener(this);

        // No PIN configured: skip straight to the home screen
        if (!WearUtil.onChecknotnull(sessionManager.getWearPin())){
            startActivity(new Intent(ActivityAskPin.this,ActivityHome.class));
            finish();
        }else {
            // Assigned after the listeners are attached; the watcher cannot fire before a key is
            // tapped, so it always sees this value.
            finalPin=sessionManager.getWearPin();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_one:addCharacter("1");break;
            case R.id.tv_two:addCharacter("2");break;
            case R.id.tv_three:addCharacter("3");break;
            case R.id.tv_four:addCharacter("4");break;
            case R.id.tv_five:addCharacter("5");break;
            case R.id.tv_six:addCharacter("6");break;
            case R.id.tv_seven:addCharacter("7");break;
            case R.id.tv_eight:addCharacter("8");break;
            case R.id.tv_nine:addCharacter("9");break;
            case R.id.tv_zero:addCharacter("0");break;
            case R.id.tv_back:removeLastCharacter();break;
        }
    }

    /**
     * Appends the digit only while the entry holds 0 to 3 characters. For example, "123" plus "4"
     * gives "1234", and any further taps are ignored, so entries stop at four digits.
     */
    private void addCharacter(String value) {
        if (!(tv_pin.getText().toString().length() >= 0 && tv_pin.getText().toString().length() <= 3)) {

        } else {
            tv_pin.setText(tv_pin.getText().toString() + value);
        }
    }

    /**
     * Drops the last digit with substring, so "123" becomes "12". On an empty entry the end index
     * is -1, substring throws, and the catch swallows it, so the tap does nothing.
     */
    private void removeLastCharacter() {
        try {
            if (tv_pin.getText().toString().length()>=0){
                String pin = tv_pin.getText().toString();
                tv_pin.setText(pin.substring(0,pin.length()-1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
