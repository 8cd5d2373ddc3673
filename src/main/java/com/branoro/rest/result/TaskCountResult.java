package com.branoro.rest.result;

/**
 * A module's count of open tasks, as its server answers it.
 */
public class TaskCountResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The count comes as a string, not a number, so parse it before using it as one.
         */
        private String count;

        public String getCount() {
            return count;
        }
    }
}
