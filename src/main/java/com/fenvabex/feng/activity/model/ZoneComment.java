package com.fenvabex.feng.activity.model;

import com.melrifen.bean.FMTCommentBean;

/**
 * 个人空间的一条评论：与FMTCommentBean同一结构（作者Id、作者名称、内容、时间）。
 */
public class ZoneComment extends FMTCommentBean {
}
