package com.branoro.map.sdk.rest.result;

/**
 * A page of comments on a module (widget/comment/list).
 */
public class CommentList {
}
