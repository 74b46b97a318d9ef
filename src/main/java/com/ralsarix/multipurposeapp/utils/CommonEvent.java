/*
 * Carries one change on the event bus. Each constructor fills only the fields for its own kind of
 * change, so a receiver tells events apart by which fields are set. Fields a constructor does not
 * touch keep their defaults: null, false, 0, an empty string or an empty list.
 */
package com.ralsarix.multipurposeapp.utils;

import com.ralsarix.multipurposeapp.webservices.pojos.CategoriesResult;
import com.ralsarix.multipurposeapp.webservices.pojos.PostsResult;
import com.ralsarix.multipurposeapp.webservices.pojos.UserLoginResult;

import java.util.ArrayList;
import java.util.List;

/**
 * common event posted on the event bus
 */

public class CommonEvent {

    /**
     * Created empty up front so it is never null, and the list constructor copies into it instead
     * of keeping the caller's list.
     */
    public List<CategoriesResult> mSubscribedList = new ArrayList<>();

    public UserLoginResult mData;
    public PostsResult mItem;
    public String tag;

    /**
     * Starts as an empty string rather than null for events that carry no post id.
     */
    public String postId = "";
    public boolean deletedPost;
    public int commentPos;
    public boolean addBool;

    public int addedInt;

    public CategoriesResult result;

    public boolean loggedOut;

    public CommonEvent(UserLoginResult mData, boolean loggedOut) {
        this.mData = mData;
        this.loggedOut = loggedOut;
    }

    //post added or changed
    public CommonEvent(int addedInt, PostsResult mItem) {
        this.addedInt = addedInt;
        this.mItem = mItem;
    }

    public CommonEvent(CategoriesResult result) {
        this.result = result;
    }

    public CommonEvent(PostsResult mItem) {
        this.mItem = mItem;
    }

    public CommonEvent(UserLoginResult mData) {
        this.mData = mData;
    }

    public CommonEvent(String tag, PostsResult mItem) {
        this.tag = tag;
        this.mItem = mItem;
    }

    public CommonEvent(String postId, boolean addBool, int commentPos) {
        this.postId = postId;
        this.addBool = addBool;
        this.commentPos = commentPos;
    }

    //used for delete post
    public CommonEvent(String postId, boolean deletedPost) {
        this.postId = postId;
        this.deletedPost = deletedPost;
    }


    //used for subscrition
    public CommonEvent(List<CategoriesResult> mSubscribedList) {
        // addAll throws NullPointerException if it is given a null list.
        this.mSubscribedList.addAll(mSubscribedList);
    }
}
