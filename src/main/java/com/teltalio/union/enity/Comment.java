/*
 * Builds Comment records from JSON, one per object, with a list form that maps each element
 * through the single-object parser. Every field is copied as a string, and only the content is
 * URL-decoded on the way in.
 */
package com.teltalio.union.enity;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comment implements Serializable {
    private String customerId;
    private String customerName;
    private String commentId;
    private String content;
    private String memberId;
    private String memberName;
    private String entryTime;
    private String headPhoto;

    /**
     * Returns null for a null object; missing keys become "" through optString.
     */
    public static Comment onParseResponse(JSONObject json) {
        if (json == null)
            return null;

        Comment comment = new Comment();
        comment.customerId = json.optString("CustomerID");
        comment.customerName = json.optString("CustomerName");
        comment.commentId = json.optString("CommentID");
        comment.headPhoto = json.optString("HeadPhoto");
        // The content arrives URL-encoded, so "a%20b+c" decodes to "a b c"; if the charset name
        // were rejected the field would stay null, while a malformed escape such as "%zz" throws
        // IllegalArgumentException out of this method.
        try {
            comment.content = URLDecoder.decode(json.optString("Content"), "utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        comment.memberId = json.optString("MemberID");
        comment.memberName = json.optString("MemberName");
        comment.entryTime = json.optString("EntryTime");
        return comment;
    }

    /**
     * Returns null rather than an empty list for a null or zero-length array, so callers must
     * check for null.
     */
    public static List<Comment> onParseResponse(JSONArray jsonArray) {
        List<Comment> commentes = null;
        JSONObject jsonObject = null;
        Comment comment;
        if (null == jsonArray || jsonArray.length() <= 0)
            return null;

        commentes = new ArrayList<Comment>();

        for (int i = 0; i < jsonArray.length(); i++) {
            // optJSONObject gives null for elements that are not objects, and the single-object
            // parser then returns null, so such elements are dropped and the list can be shorter
            // than the array.
            jsonObject = jsonArray.optJSONObject(i);
            comment = onParseResponse(jsonObject);
            if (comment != null)
                commentes.add(comment);
        }
        return commentes;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }
}
