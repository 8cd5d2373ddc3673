package com.branoro.map.sdk.rest.result;

/**
 * A module's score and its first comments (widget/comment/getCommentAndScore).
 */
public class CommentAndScore {
}
