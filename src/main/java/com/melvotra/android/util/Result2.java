/*
 * Carries the outcome of an operation: a list of ElementInfo records on success, a list of failed
 * Items on failure, or a bare message and code. Static factories fill a Builder with only the
 * fields for their case and build a holder with no setters whose unused fields stay null.
 */
package com.melvotra.android.util;

import java.util.List;

public class Result2 {
    public List<ElementInfo> getRecords() {
        return elements;
    }

    private List<ElementInfo> elements;

    public List<Item> getItems() {
        return failedItems;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    /**
     * One failed entry, with four public mutable string fields assigned as passed.
     */
    public static class Item {
        public String key;
        public String value;
        public String category;
        public String label;

        public Item(String key, String value, String category, String label) {
            this.key = key;
            this.value = value;
            this.category = category;
            this.label = label;
        }
    }

    private List<Item> failedItems;
    private String message;
    private String code;
    private Status status;

    private Result2(List<ElementInfo> elements, List<Item> failedItems, String message, String code, Status status) {
        this.elements = elements;
        this.failedItems = failedItems;
        this.message = message;
        this.code = code;
        this.status = status;
    }

    public enum Status {
        SUCCESS,FAILURE
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Sets only message and code, so getStatus returns null for results made here, neither SUCCESS
     * nor FAILURE.
     */
    public static Result2 of(String message, String code) {
        return new Builder().setMessage(message).setCode(code).build();
    }

    /**
     * The records list stays null on failure and the items list stays null on success, so callers
     * should check getStatus before reading either list.
     */
    public static Result2 failure(List<Item> failedItems) {
        return new Builder().setItems(failedItems).setStatus(Status.FAILURE).build();
    }

    public static Result2 success(List<ElementInfo> elements) {
        return new Builder().setRecords(elements).setStatus(Status.SUCCESS).build();
    }

    /**
     * Its setters and build are package-private, so code outside this package can create a Builder
     * but can only get a Result2 through the static factories.
     */
    public static class Builder {
        private List<ElementInfo> records;
        private List<Item> items;
        private String message;
        private String code;
        private Status status;

        Builder setRecords(List<ElementInfo> elements) {
            this.records = elements;
            return this;
        }

        Builder setItems(List<Item> failedItems) {
            this.items = failedItems;
            return this;
        }

        Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        Builder setCode(String code) {
            this.code = code;
            return this;
        }

        Builder setStatus(Status status) {
            this.status = status;
            return this;
        }

        Result2 build() {
            return new Result2(records,items, message, code,status);
        }
    }


}
