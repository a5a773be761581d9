package com.evvatec.comforthome.util;

/**
 * The project's password rule: 6 to 16 characters with at least one letter and one digit.
 */
public class PasswordValidator {

    public static boolean isValid(String password) {
        // matches() tests the whole string. The lookaheads need one ASCII letter and one digit,
        // and "." excludes line breaks. For example, "abc123" passes but "abcdef" does not.
        return password != null && password.matches("(?=.*[A-Za-z])(?=.*[0-9]).{6,16}");
    }
}
