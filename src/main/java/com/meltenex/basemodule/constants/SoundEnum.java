/*
 * Ties each sound kind to a raw resource id from this module's R class, which callers read back
 * through getKey.
 */
package com.meltenex.basemodule.constants;

import com.meltenex.basemodule.R;

public enum SoundEnum {
    SUCCESS(R.raw.ok), FAILURE(R.raw.error), BEEPER(R.raw.beeper), BEEPER_SHORT(R.raw.beeper_short);
    private int key;

    SoundEnum(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
