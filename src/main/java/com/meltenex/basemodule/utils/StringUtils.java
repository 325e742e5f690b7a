/*
 * Masks personal data for display and extracts or links digits in text. getHideName does the
 * masking for names and ID numbers, while phones and e-mails have their own fixed layouts.
 * showPhoneLink scans text with one shared phone pattern and makes each match clickable.
 */
package com.meltenex.basemodule.utils;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Masking of names, phones, e-mails and ID numbers for display, and small text helpers.
 */
public class StringUtils {

    /**
     * An optional 3 or 4 digit prefix ending in a dash, then 7 to 12 digits, so "0571-88886666"
     * matches as one number. Any run of 7 or more digits matches too.
     */
    private static final Pattern PHONE = Pattern.compile("(\\d{3,4}-)?\\d{7,12}");

    /**
     * Keeps the first start and the last end characters and masks the rest with '*'; a text too
     * short to mask anything is returned as it is.
     */
    public static String getHideName(String name, int start, int end) {
        // Null and empty text are returned unchanged, as is text whose start and end already cover
        // all of it.
        if (TextUtils.isEmpty(name) || name.length() <= start + end) {
            return name;
        }
        StringBuilder sb = new StringBuilder(name.substring(0, start));
        // One '*' for each hidden character: "abcdef" with start 1 and end 1 gives "a****f".
        for (int i = start; i < name.length() - end; i++) {
            sb.append('*');
        }
        sb.append(name.substring(name.length() - end));
        return sb.toString();
    }

    /** 13812345678 → 138****5678 */
    public static String getHidePhoneNum(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            return phone;
        }
        // Always four stars, whatever the length: a 7-character number "1234567" becomes
        // "123****4567", with no digit hidden.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** abcdef@x.com → ab****@x.com */
    public static String getHideEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return email;
        }
        int at = email.indexOf('@');
        // No '@', or one at the very start, leaves the address as it is.
        if (at <= 0) {
            return email;
        }
        String name = email.substring(0, at);
        String keep = name.length() > 2 ? name.substring(0, 2) : name.substring(0, 1);
        return keep + "****" + email.substring(at);
    }

    /** Keeps the first 4 and last 4 characters of an ID number. */
    public static String getHideIdCardNum(String idCard) {
        // An 18-character ID keeps 4 characters at each end and shows 10 stars between them.
        return getHideName(idCard, 4, 4);
    }

    /** The digits of the text, in order ("" when none). */
    public static String getNumbers(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Every run of non-digits is removed, so "a1b-23" gives "123".
        return text.replaceAll("\\D+", "");
    }

    /**
     * The text with each phone number in it made a link that opens the dialler.
     */
    public static SpannableString showPhoneLink(Activity activity, String text) {
        // A null text becomes an empty span with no links.
        SpannableString span = new SpannableString(text == null ? "" : text);
        Matcher m = PHONE.matcher(span);
        while (m.find()) {
            // The match is copied into a final local, so each span dials its own number rather
            // than the matcher's later state.
            final String phone = m.group();
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    CommonUtils.callPhone(activity, phone);
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
