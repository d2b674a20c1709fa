package com.fenvabex.feng.activity.model;

import com.melrifen.bean.FMTCommentBean;

/**
 * 码的一条评论：与FMTCommentBean同一结构，解析后放进FMTCommentBean的列表。
 */
public class MaComment extends FMTCommentBean {
}
