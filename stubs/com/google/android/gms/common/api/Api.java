// Stand-in for the API token of Google Play services (play-services-base, whose clients need the
// Play services app, which can't be had here): names an API that GoogleApiClient.Builder.addApi takes.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
