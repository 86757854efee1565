/*
 * Reads user settings whose rating block arrives under hyphenated and capitalised keys, mapped
 * onto nested classes.
 */
package com.miratia.app.network.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserSettingsResponse {
    @JsonProperty("in-app-ratings")
    public InAppRatings inAppRatings;

    public static class InAppRatings {
        /**
         * Primitive, so a missing InAppRatingOn key leaves it false.
         */
        @JsonProperty("InAppRatingOn")
        public boolean on;

        @JsonProperty("Variables")
        public InAppRatingsVariables variables;

        /**
         * The thresholds are boxed Integers, so an absent variable stays null instead of becoming
         * 0; callers must check for null before unboxing.
         */
        public static class InAppRatingsVariables {
            public Integer appLaunchesUntilPrompt1;

            public Integer pagesTurnedUntilPrompt3;

            public Integer pagesTurnedUntilPrompt2;

            public Integer annotationsCreatedUntilPrompt1;

            public Integer booksOpenedUntilPrompt1;

            public Integer crashFreeLaunchesUntilAnyPrompt;
        }
    }
}
