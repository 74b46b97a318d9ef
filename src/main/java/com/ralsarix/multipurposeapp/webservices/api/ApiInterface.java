/*
 * Retrofit declarations for the backend's cloud functions. Each call is a POST to a path under the
 * base URL. Most send a HashMap as the JSON body; the form-encoded ones name their fields one by
 * one, and apiUploadFile sends a raw request body. Replies are parsed by the Gson converter into
 * the type each call declares.
 */
package com.ralsarix.multipurposeapp.webservices.api;

import com.ralsarix.multipurposeapp.webservices.pojos.InAppItems;
import com.ralsarix.multipurposeapp.webservices.pojos.InAppMessages;
import com.ralsarix.multipurposeapp.webservices.pojos.ListUserResult;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoAddActivity;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoFetchUserByNumber;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoGetCategories;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoGetPosts;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoGetUpdatedUser;
import com.ralsarix.multipurposeapp.webservices.pojos.PojoUploadImage;
import com.ralsarix.multipurposeapp.webservices.pojos.Pojo_Installation.AppInstallation;
import com.ralsarix.multipurposeapp.webservices.pojos.appConfigData.pojoAppConfig;

import java.util.HashMap;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The backend's cloud functions. String arguments are form fields, which RestClient sends as a JSON
 * object like the maps.
 */
public interface ApiInterface {

    /**
     * ViewUserInfoFragment sends the fields userId, otherUserId, type ("user") and publishedAt,
     * with an empty cursor for the first page.
     */
    @POST("functions/getPosts")
    Call<PojoGetPosts> apiGetPosts(@Body HashMap<String, String> map);

    @POST("functions/addPost")
    Call<PojoAddActivity> apiAddPost(@Body HashMap<String, String> map);

    /**
     * Object as the reply type lets Gson parse any JSON into generic maps and lists, since no pojo
     * is declared for it.
     */
    @POST("functions/deletePost")
    Call<Object> apiDeletePost(@Body HashMap<String, String> map);

    /**
     * Sends one named field; the call site only supplies the post id.
     */
    @FormUrlEncoded
    @POST("functions/incrementPostView")
    Call<PojoAddActivity> apiIncrementPostView(@Field("postId") String postId);

    @POST("functions/getCategories")
    Call<PojoGetCategories> apiGetCategories(@Body HashMap<String, String> map);

    @POST("functions/subscribeCategory")
    Call<PojoAddActivity> apiSubscribeCategory(@Body HashMap<String, String> map);

    @POST("functions/addActivity")
    Call<PojoAddActivity> apiAddActivity(@Body HashMap<String, String> map);

    @POST("functions/deleteActivity")
    Call<PojoAddActivity> apiDeleteActivity(@Body HashMap<String, String> map);

    /**
     * Replies in the same PojoGetPosts shape as getPosts, so the same parsing serves both.
     */
    @POST("functions/getActivity")
    Call<PojoGetPosts> apiGetActivity(@Body HashMap<String, String> map);

    @POST("functions/updateComment")
    Call<PojoAddActivity> updateComment(@Body HashMap<String, String> map);

    @POST("functions/addFlag")
    Call<Object> apiAddFlag(@Body HashMap<String, String> map);

    @POST("functions/addFavorite")
    Call<PojoAddActivity> apiAddFavorite(@Body HashMap<String, String> map);

    @POST("functions/deleteFavorite")
    Call<PojoAddActivity> apiDeleteFavorite(@Body HashMap<String, String> map);

    @POST("functions/login")
    Call<PojoGetUpdatedUser> apiLogin(@Body HashMap<String, String> map);

    @POST("functions/getVerificationCode")
    Call<PojoGetUpdatedUser> apiGetVerificationCode(@Body HashMap<String, String> map);

    /**
     * Its reply type, PojoFetchUserByNumber, differs from the list type returned by fetchUserByFb.
     */
    @FormUrlEncoded
    @POST("functions/fetchUserByPhone")
    Call<PojoFetchUserByNumber> apiFetchUserByPhone(@Field("phone") String phone);

    @POST("functions/fetchUserByFb")
    Call<ListUserResult> apiFetchUserByFb(@Body HashMap<String, String> map);

    @POST("functions/linkFacebook")
    Call<ListUserResult> apiLinkFacebook(@Body HashMap<String, String> map);

    @POST("functions/updateUser")
    Call<PojoGetUpdatedUser> apiUpdateUser(@Body HashMap<String, String> map);

    @POST("functions/updateProfileWithFb")
    Call<PojoGetUpdatedUser> apiUpdateProfileWithFb(@Body HashMap<String, String> map);

    @POST("functions/updatePhoneNumber")
    Call<PojoGetUpdatedUser> apiUpdatePhoneNumber(@Body HashMap<String, String> map);

    /**
     * The only map with Object values, so Gson writes each value with its own JSON type, such as a
     * number or boolean, instead of a string.
     */
    @POST("functions/updateUserStatus")
    Call<PojoGetUpdatedUser> apiUpdateUserStatus(@Body HashMap<String, Object> map);

    /**
     * Sends two named fields, userId and categoryId.
     */
    @FormUrlEncoded
    @POST("functions/fetchUser")
    Call<PojoGetUpdatedUser> fetchUser(@Field("userId") String userId, @Field("categoryId") String categoryId);

    @POST("functions/sendSms")
    Call<Object> apiSendSms(@Body HashMap<String, String> map);

    @POST("functions/editInstallation")
    Call<AppInstallation> apiEditInstallation(@Body HashMap<String, String> map);

    @POST("functions/incPush")
    Call<Object> apiIncPush(@Body HashMap<String, String> map);

    @POST("functions/getPush")
    Call<InAppItems> apiGetPush(@Body HashMap<String, String> map);

    /**
     * Only the device type is sent.
     */
    @FormUrlEncoded
    @POST("functions/getInAppMessages")
    Call<InAppMessages> apiGetInAppMessages(@Field("deviceType") String deviceType);

    @POST("functions/getAppConfig")
    Call<pojoAppConfig> apiGetAppConfig(@Body HashMap<String, String> map);

    /**
     * The RequestBody is sent with its own content type; it is not a FormBody, so RestClient's
     * interceptor leaves it unchanged.
     */
    @POST("files/image.jpg")
    Call<PojoUploadImage> apiUploadFile(@Body RequestBody file);
}
