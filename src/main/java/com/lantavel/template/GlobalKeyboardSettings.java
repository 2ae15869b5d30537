package com.lantavel.template;

/**
 * The keyboard settings that the screens share while the app runs.
 */
public class GlobalKeyboardSettings {

    /**
     * The path of the saved keyboard background, stored under the preference of the same name.
     * Empty while no background has been saved.
     */
    public static String CUSTOM_IMAGE_LOCATION = "";
}
