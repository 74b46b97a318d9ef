/*
 * Holds one post and can pass it through an Android Parcel. writeToParcel writes every field in a
 * fixed sequence, and the Parcel constructor reads them back in that same sequence. Adding,
 * removing or moving a field therefore means changing both methods at the same position, or every
 * later field is read wrongly. Nested objects (date, category, inner post, media, users) go
 * through writeValue and readValue, which also carry null. CREATOR is how Android rebuilds
 * instances, and it routes to the Parcel constructor.
 */
package com.ralsarix.multipurposeapp.webservices.pojos;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsarix.multipurposeapp.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class PostsResult implements Parcelable
{

    public List<String> keywords = null;
    public PublishedDate publishedAt;
    public CategoriesResult category;
    public String type;
    public String title;
    public String description;
    public int likes;
    public int views;
    public int comments;
    public int favourites;
    public String content;
    public String createdAt;
    public String duration;
    public String youtubeId;
    public boolean myLike;
    public boolean myFavourite;
    public PostsResult post;
    public String objectId;
    public PojoUploadImage media;
    public String link;
    public PojoUploadImage mediaThumbnail;
    public UserLoginResult user;
    public UserLoginResult fromUser;
    /**
     * Defaults to Constants.TYPE_DATA, so a post built with the empty constructor has that view
     * type until it is changed.
     */
    public int viewType=Constants.TYPE_DATA;
    public String status="";

    /**
     * Leaves the defaults in place: keywords null, counts 0, flags false, viewType TYPE_DATA and
     * status empty.
     */
    public PostsResult(){

    }

    public PostsResult(Parcel in) {
        // A leading flag byte records whether keywords was null. 0x01 means a list follows; any
        // other value leaves keywords null, which mirrors writeToParcel.
        if (in.readByte() == 0x01) {
            keywords = new ArrayList<String>();
            in.readList(keywords, String.class.getClassLoader());
        } else {
            keywords = null;
        }
        // readValue rebuilds whatever writeValue stored, including null, and uses the given class
        // loader to find the stored class.
        publishedAt = (PublishedDate) in.readValue(PublishedDate.class.getClassLoader());
        category = (CategoriesResult) in.readValue(CategoriesResult.class.getClassLoader());
        type = in.readString();
        title = in.readString();
        description = in.readString();
        likes = in.readInt();
        views = in.readInt();
        comments = in.readInt();
        favourites = in.readInt();
        content = in.readString();
        createdAt = in.readString();
        duration=in.readString();
        youtubeId=in.readString();
        // Each boolean takes one byte. Any nonzero byte reads as true; for example, 0x01 gives
        // true and 0x00 gives false.
        myLike = in.readByte() != 0x00;
        myFavourite= in.readByte() != 0x00;
        // The inner post is another PostsResult, so reading it runs this constructor again through
        // CREATOR. A null inner post ends the chain.
        post = (PostsResult) in.readValue(PostsResult.class.getClassLoader());
        objectId = in.readString();
        media = (PojoUploadImage) in.readValue(PojoUploadImage.class.getClassLoader());
        link = in.readString();
        mediaThumbnail = (PojoUploadImage) in.readValue(PojoUploadImage.class.getClassLoader());
        user = (UserLoginResult) in.readValue(UserLoginResult.class.getClassLoader());
        fromUser = (UserLoginResult) in.readValue(UserLoginResult.class.getClassLoader());
        // Reads back the stored view type, so a restored post keeps whatever type it had, not the
        // default.
        viewType=in.readInt();
        status = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag comes first so the reader knows whether a list follows. An empty list still
        // gets 0x01 and comes back as an empty list, not as null.
        if (keywords == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(keywords);
        }
        dest.writeValue(publishedAt);
        dest.writeValue(category);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(likes);
        dest.writeInt(views);
        dest.writeInt(comments);
        dest.writeInt(favourites);
        dest.writeString(content);
        dest.writeString(createdAt);
        dest.writeString(duration);
        dest.writeString(youtubeId);
        // true is stored as 0x01 and false as 0x00, matching the nonzero test in the constructor.
        dest.writeByte((byte) (myLike ? 0x01 : 0x00));
        dest.writeByte((byte) (myFavourite ? 0x01 : 0x00));
        dest.writeValue(post);
        dest.writeString(objectId);
        dest.writeValue(media);
        dest.writeString(link);
        dest.writeValue(mediaThumbnail);
        dest.writeValue(user);
        dest.writeValue(fromUser);
        dest.writeInt(viewType);
        dest.writeString(status);
    }

    /**
     * Android looks for this public static field: createFromParcel rebuilds one post, and newArray
     * allocates an array of null slots of the requested size.
     */
    public static final Creator<PostsResult> CREATOR = new Creator<PostsResult>() {
        @Override
        public PostsResult createFromParcel(Parcel in) {
            return new PostsResult(in);
        }

        @Override
        public PostsResult[] newArray(int size) {
            return new PostsResult[size];
        }
    };
}
