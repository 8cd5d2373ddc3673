package com.branoro.schedule.rest.result;

/**
 * Reply of the calendar server to a delete; code 0 means the entry is gone.
 */
public class DeleteResult extends BaseResult {
}
