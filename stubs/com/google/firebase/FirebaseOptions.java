// Stand-in for the Firebase app options (com.google.firebase, a reporting service with a server):
// keeps what it is given.
package com.google.firebase;

public final class FirebaseOptions {

    private final String projectId;
    private final String applicationId;
    private final String apiKey;

    private FirebaseOptions(String projectId, String applicationId, String apiKey) {
        this.projectId = projectId;
        this.applicationId = applicationId;
        this.apiKey = apiKey;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public static final class Builder {

        private String projectId;
        private String applicationId;
        private String apiKey;

        public Builder setProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public FirebaseOptions build() {
            // Firebase also rejects an application id of only whitespace; this stub rejects only a
            // null or empty one, so "  " passes here.
            if (applicationId == null || applicationId.isEmpty()) {
                throw new IllegalArgumentException("ApplicationId must be set.");
            }
            return new FirebaseOptions(projectId, applicationId, apiKey);
        }
    }
}
