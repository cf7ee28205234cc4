/*
 * Holds the navigation bar and button colours as unparsed strings. The test passes #RRGGBB values
 * and expects the first on the window background and the second on the exit dialog's Yes button.
 */
package com.cashfree.pg.core.api;

public class CFTheme {

    private final String navigationBarBackgroundColor;
    private final String buttonBackgroundColor;

    public CFTheme(String navigationBarBackgroundColor, String buttonBackgroundColor) {
        this.navigationBarBackgroundColor = navigationBarBackgroundColor;
        this.buttonBackgroundColor = buttonBackgroundColor;
    }

    public String getNavigationBarBackgroundColor() {
        return navigationBarBackgroundColor;
    }

    public String getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }
}
