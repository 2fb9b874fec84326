/*
 * Holds the SSID and password a Wi-Fi scale is to join, and checks their byte lengths. Lengths
 * count bytes in the platform's default charset, not characters.
 */
package ble.api;

import java.io.Serializable;

/**
 * The Wi-Fi network a type-130 scale is to join: its SSID and password, with the
 * byte limits WifiDecoder applies.
 */
public class ScaleConfig implements Serializable {
    private final String ssid;
    private final String password;

    public ScaleConfig(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    /**
     * 1 to 32 bytes.
     */
    public boolean isSsidValid() {
        // For example, in UTF-8 an SSID of 11 characters of 3 bytes each is 33 bytes and fails,
        // though it is only 11 characters.
        return ssid != null && ssid.getBytes().length > 0 && ssid.getBytes().length <= 32;
    }

    /**
     * Empty, or 8 to 64 bytes (WifiDecoder sends a default key for an empty one).
     */
    public boolean isPasswordValid() {
        // A null password counts as empty and is valid.
        if (password == null || password.isEmpty()) {
            return true;
        }
        int length = password.getBytes().length;
        // Both ends are inclusive: 8 and 64 bytes pass, while 7 or 65 fail.
        return length >= 8 && length <= 64;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }
}
