/*
 * Serializable so it can travel inside a serialized MemberInfoBean; its Parcel form is written by
 * MemberInfoBean itself.
 */
package cn.jalnotix.reward.data.member;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Talent badge of a member; "original" says which kind of talent it marks.
 */
public class Epaulet implements Serializable {

    @JSONField(name = "original")
    public int original;
}
