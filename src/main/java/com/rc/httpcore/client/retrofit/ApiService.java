/*
 * Retrofit interface declaring the HTTP endpoints of the lab board client: login, lab lookup,
 * card, password and face verification, device control, sign-in and patrol check-in, notices and
 * ledgers, face feature storage, APK updates and heartbeat. Each method only describes a request:
 * its verb, its relative path, and how each argument is bound, as a path segment, query parameter,
 * JSON body, form field or multipart part. The interface keeps no state and sets no call order.
 * Every result is an RxJava Observable wrapped in CommonDataResponse, CommonRowsResponse or
 * CommonResponse, except textParseVideo, which returns SpeakInfo directly.
 */
package com.rc.httpcore.client.retrofit;

import com.rc.httpcore.vo.CommonDataResponse;
import com.rc.httpcore.vo.CommonResponse;
import com.rc.httpcore.vo.CommonRowsResponse;
import com.rc.httpcore.vo.request.AccessTokenReq;
import com.rc.httpcore.vo.request.AuthFaceReq;
import com.rc.httpcore.vo.request.FaceCompareReq;
import com.rc.httpcore.vo.request.OnLineUserReq;
import com.rc.httpcore.vo.request.PatrolSignInReq;
import com.rc.httpcore.vo.request.SignInReq;
import com.rc.httpcore.vo.response.AccessTokenResp;
import com.rc.httpcore.vo.response.ApkInfoResp;
import com.rc.httpcore.vo.response.BannerImageBean;
import com.rc.httpcore.vo.response.CheckMachineVo;
import com.rc.httpcore.vo.response.ContentMachineVo;
import com.rc.httpcore.vo.response.DutyPersonVo;
import com.rc.httpcore.vo.response.HazardBook;
import com.rc.httpcore.vo.response.HomeMiddleResp;
import com.rc.httpcore.vo.response.HomeRightResp;
import com.rc.httpcore.vo.response.HomeTopResp;
import com.rc.httpcore.vo.response.LabBulletinBoardVo;
import com.rc.httpcore.vo.response.LabConfig;
import com.rc.httpcore.vo.response.LabHazardVo;
import com.rc.httpcore.vo.response.LabPersonVo;
import com.rc.httpcore.vo.response.LaboratoryVo;
import com.rc.httpcore.vo.response.LotDeviceVo;
import com.rc.httpcore.vo.response.MonitorVo;
import com.rc.httpcore.vo.response.NoticeDetailVo;
import com.rc.httpcore.vo.response.NoticeSummaryVo;
import com.rc.httpcore.vo.response.SafeBook;
import com.rc.httpcore.vo.response.SignInCheckResp;
import com.rc.httpcore.vo.response.SpeakInfo;
import com.rc.httpcore.vo.response.UserFingerVo;
import com.rc.httpcore.vo.response.UserVo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation at runtime, and relative paths resolve against that Retrofit
 * instance's base URL. With the RxJava 2 call adapter, each subscription to a returned Observable
 * issues its own HTTP request, so subscribing twice calls the server twice.
 */
public interface ApiService
{
	/**
	 * The converter registered on the Retrofit instance serializes AccessTokenReq into the request
	 * body.
	 */
	@POST("auth/one/login")
	Observable<CommonDataResponse<AccessTokenResp>> authOneLogin(@Body AccessTokenReq accessTokenReq);

	/**
	 * Retrofit matches by the annotation value, not the parameter name, so hardwareNum fills the
	 * {id} segment; a null path value makes Retrofit throw instead of sending the request.
	 */
	@GET("laboratory/onemachine/{id}")
	Observable<CommonDataResponse<LaboratoryVo>> laboratoryInfo(@Path("id") String hardwareNum);

	/**
	 * code_num fills the {deviceNum} segment in the same way.
	 */
	@GET("base/app/board/getSubjectIdByNum/{deviceNum}")
	Observable<CommonDataResponse<LabConfig>> queryLabConfig(@Path("deviceNum") String code_num);

	/**
	 * Both arguments become URL-encoded query parameters; for example, labId 7 and cardNum A1 give
	 * getCardIsOpen?labId=7&cardNum=A1. Retrofit drops any query parameter whose value is null.
	 */
	@GET("base/app/board/getCardIsOpen")
	Observable<CommonDataResponse<UserVo>> getCardIsOpen(@Query("labId")String labId, @Query("cardNum")String cardNum);
	
	/**
	 * 实验室简介
	 */
	@GET("base/app/board/labIntro")
	Observable<CommonDataResponse<String>> labIntro(@Query("labId")String labId);

	/**
	 * 值班人员
	 */
	@GET("base/app/board/dutyUserList")
	Observable<CommonDataResponse<DutyPersonVo>> dutyUserList(@Query("labId")String labId, @Query("startTime")String startTime);

	/**
	 * 巡查人员
	 */
	@GET("base/app/board/inspectUserList")
	Observable<CommonDataResponse<DutyPersonVo>> inspectUserList(@Query("labId")String labId, @Query("startTime")String startTime);

	/**
	 * 实验室安全负责人
	 */
	@GET("base/app/board/securityUserList")
	Observable<CommonDataResponse<List<LabPersonVo>>> securityUserList(@Query("labId")String labId ,@Query("pageNumber")int pageNumber,
																		  @Query("pageSize")int pageSize);

	/**
	 * 本实验室注册人员
	 */
	@GET("base/app/board/signUserList")
	Observable<CommonDataResponse<List<LabPersonVo>>> signUserList(@Query("labId")String labId);

	/**
	 * 实验室摄像头
	 */
	@GET("base/app/board/cameraBySubjectId")
	Observable<CommonDataResponse<List<MonitorVo>>> cameraBySubjectId(@Query("labId")String labId);

	/**
	 * Takes the same labId and cardNum pair as getCardIsOpen and returns the same UserVo payload,
	 * but targets the cardValidate endpoint.
	 */
	@GET("base/app/board/cardValidate")
	Observable<CommonDataResponse<UserVo>> cardValidate(@Query("labId")String labId, @Query("cardNum")String cardNum);
	/**
	 * 用户名密码登录
	 */
	@GET("base/app/board/pwdValidate")
	Observable<CommonDataResponse<UserVo>> pwdValidate(@Query("num")String code_num, @Query("labId")String labId,
													   @Query("userId")String userId, @Query("pwd")String pwd);

	/**
	 * 通过人脸特征值和多张人脸数据校验某个人，匹配成功后返回
	 */
	@POST("base/app/board/multiFaceDetection")
	Observable<CommonDataResponse<UserVo>> multiFaceDetection(@Body AuthFaceReq authFaceReq);

	/**
	 * 获取设备数据
	 */
	@GET("laboratory/onemachine/{subId}/controller/list")
	Observable<CommonDataResponse<List<LotDeviceVo>>> controllerList(@Path("subId") String subId);

	/**
	 * 设备开关
	 */
	@POST("laboratory/subject/manger/control/{id}/{command}")
	Observable<CommonResponse> sendControllerCMD(@Path("id") String id, @Path("command") String command);

	/**
	 * 获取设备状态信息
	 */
	@GET("laboratory/onemachine/{subId}/function/list")
	Observable<CommonDataResponse<List<LabBulletinBoardVo>>> functionList(@Path("subId") String subId);

	/**
	 * This POST has only a path argument, so Retrofit sends an empty request body; the result uses
	 * the same list type as functionList.
	 */
	@POST("laboratory/onemachine/{subId}/warn")
	Observable<CommonDataResponse<List<LabBulletinBoardVo>>> warnList(@Path("subId") String subId);

	/**
	 * 广告牌轮播图片
	 * @Param: hardwareNum 设备硬件码
	 */
	@GET("laboratory/onemachine/rotation/chart")
	Observable<CommonDataResponse<List<BannerImageBean>>> bannerImages(@Query("hardwareNum")String hardwareNum);

	/**
	 * 实验室台账 查询锁台账 查询管控柜台账 查询化学品台账 查询设备台账 一次查取
	 */
	@GET("laboratory/onemachine/{labId}/newMsg")
	Observable<CommonRowsResponse<NoticeDetailVo>> newMsg(@Path("labId") String labId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

	/**
	 * 实验室台账的左侧滑动页面CheckMachineMsg 的左侧滑动页面checkDId ConMachineMsg 的左侧滑动页面AreaId LaboratoryChemical 的左侧滑动页面labType + warn(0 or 1)
	 */
	@GET("laboratory/onemachine/{labId}/newMsgGroup")
	Observable<CommonDataResponse<List<NoticeSummaryVo>>> newMsgGroup(@Path("labId") String labId);
	/**
	 * 获取台账 的详细CheckMachineMsg 的左侧滑动页面checkDId ConMachineMsg 的左侧滑动页面AreaId LaboratoryChemical 的左侧滑动页面labType + warn(0 or 1)
	 */
	@GET("laboratory/onemachine/{labId}/checkNewMsg")
	Observable<CommonRowsResponse<NoticeDetailVo>> checkNewMsg(@Path("labId") String labId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

	/**
	 * 实验室主页四个块(设备台账,锁台账,管理柜台账,化学品台账)信息
	 */
	@GET("base/app/board/topInfo")
	Observable<CommonDataResponse<HomeTopResp>> homeTopInfo(@Query("labId") String labId);

	/**
	 * 实验室主页 隐患信息
	 */
	@GET("base/app/board/middleInfo")
	Observable<CommonDataResponse<HomeMiddleResp>> homeMiddleInfo(@Query("labId") String labId);

	/**
	 * 获取实验室脸特征值信息
	 */
	@GET("base/app/board/getFingerList")
	Observable<CommonDataResponse<List<UserFingerVo>>> getFingerList(@Query("labId") String labId);
	/**
	 * 获取人脸特征值信息
	 */
	@GET("base/app/board/getFingerByUserId")
	Observable<CommonDataResponse<List<UserFingerVo>>> getFingerByUserId(@Query("labId") String labId, @Query("userId") String userId);
	/**
	 * 添加人脸特征值信息
	 */
	@POST("base/app/board/addUserFinger")
	Observable<CommonResponse> addUserFinger(@Body UserFingerVo userFinger);
	/**
	 * Deletion goes through a GET with the record id as a query parameter, and only the bare
	 * CommonResponse comes back.
	 */
	@GET("base/app/board/deleteFingerById")
	Observable<CommonResponse> deleteFingerById(@Query("id") String id);
	/**
	 * 实验室主页 风险等级信息
	 */
	@GET("base/app/board/rightInfo")
	Observable<CommonDataResponse<HomeRightResp>> homeRightInfo(@Query("labId") String labId);

	/**
	 * 心跳
	 */
	@PUT("laboratory/subject/manger/{num}/heartbeat")
	Observable<CommonResponse> heartbeat(@Path("num") String num);

	/**
	 * Returns its list inside the data wrapper, while contentMachineMsgList, which takes the same
	 * subId, returns a CommonRowsResponse instead.
	 */
	@GET("laboratory/checkMachineMsg/list")
	Observable<CommonDataResponse<List<CheckMachineVo>>> checkMachineMsgList(@Query("subId") String subId);

	@GET("laboratory/contentMachineMsg/list")
	Observable<CommonRowsResponse<ContentMachineVo>> contentMachineMsgList(@Query("subId") String subId);

	/**
	 * code fills the path and SignInReq is serialized as the body, so both must be supplied.
	 */
	@POST("laboratory/onemachine/{code}/SignIn2")
	Observable<CommonDataResponse<String>> signInFace(@Path("code") String code, @Body SignInReq signInReq);

	@POST("laboratory/onemachine/{id}/SignIn/commit")
	Observable<CommonDataResponse<String>> signIn(@Path("id") String id);
	/**
	 * The {code} placeholder is bound to the parameter named subId, because only the annotation
	 * value decides the match.
	 */
	@POST("laboratory/onemachine/{code}/SignOut")
	Observable<CommonDataResponse<String>> signOut(@Path("code") String subId);

	@POST("algorithm/signIn/check/checkInAll")
	@Multipart
	Observable<CommonDataResponse<String>> checkInAll(@PartMap() Map<String, RequestBody> params, @Part MultipartBody.Part file);

	@FormUrlEncoded
	@POST("base/app/board/XxpInspection/isSignInType")
	Observable<CommonDataResponse<String>> isSignInType(@Field("labId") String labId, @Field("userId") String userId);
	/**
	 * Sends the same form fields as isSignInType but returns only the status wrapper, with no data
	 * payload.
	 */
	@FormUrlEncoded
	@POST("base/app/board/XxpInspection/isSignInspection")
	Observable<CommonResponse> signInCheckWithPatrol(@Field("labId") String labId, @Field("userId") String userId);
	//巡查登陆
	@GET("laboratory/onemachine/{subId}/SignInXxpCheck/{userId}")
	Observable<CommonDataResponse<SignInCheckResp>> signInXxpCheck(@Path("subId") String subId, @Path("userId") String userId);
	//巡查注销
	@GET("laboratory/onemachine/{subId}/SignOutXXpCheck/{userId}")
	Observable<CommonDataResponse<SignInCheckResp>> signOutXXpCheck(@Path("subId") String subId, @Path("userId") String userId);
	//巡查结果提交
	@POST("base/app/board/XxpInspection/addInspection/signIn")
	Observable<CommonResponse> signInWithPatrol(@Body PatrolSignInReq patrolSignInReq);
	/**
	 * Sends form fields, unlike signInWithPatrol just above, which posts a PatrolSignInReq as a
	 * serialized body.
	 */
	@FormUrlEncoded
	@POST("base/app/board/XxpInspection/addInspection/signOut")
	Observable<CommonResponse> signOutWithPatrol(@Field("labId") String labId, @Field("userId") String userId);
	/**
	 * username is inserted as an encoded path segment, so characters such as a slash are escaped
	 * rather than splitting the path.
	 */
	@GET("laboratory/onemachine/{subId}/SignInCheck/{username}")
	Observable<CommonDataResponse<SignInCheckResp>> signInCheck(@Path("subId") String subId, @Path("username") String username);

	@GET("laboratory/onemachine/{subId}/SignOutCheck/{username}")
	Observable<CommonDataResponse<SignInCheckResp>> signOutCheck(@Path("subId") String subId, @Path("username") String username);

	/**
	 * Retrofit fills {id} and {code} by annotation name, and both values are required.
	 */
	@POST("laboratory/checklog/{id}/jump/{code}")
	Observable<CommonDataResponse<String>> signInJump(@Path("id") String id, @Path("code") String code);

	/**
	 * basePath fills the first segment of the relative URL, so each call can target a different
	 * service prefix under the same base URL. The value is encoded, so it must be a single
	 * segment; a slash inside it would be sent as %2F.
	 */
	@POST("{basePath}/faceApi/compare")
	Observable<CommonDataResponse<String>> faceCompare(@Path(value = "basePath")String basePath, @Body FaceCompareReq faceCompareReq);

	/**
	 * A single unnamed MultipartBody.Part forms the entire multipart body, and no other fields are
	 * sent.
	 */
	@POST("base/app/board/faceFeature")
	@Multipart
	Observable<CommonDataResponse<String>> faceFeature(@Part MultipartBody.Part file);

	/**
	 * 版本更新信息
	 */
	@GET("laboratory/apkfile/onepcApkDetail/{id}")
	Observable<CommonDataResponse<ApkInfoResp>> apkVersion(@Path("id") String id);

	/**
	 * A PUT with both values in the path and no request body.
	 */
	@PUT("laboratory/apkfile/onepcApkUpdate/{id}/{state}")
	Observable<CommonResponse> onepcApkUpdate(@Path("id") String id, @Path("state") String state);

	/**
	 * 在线人员
	 */
	@POST("laboratory/onemachine/sub/online/user")
	Observable<CommonRowsResponse<LabPersonVo>> onlineUser(@Body OnLineUserReq onLineUserReq);

	/**
	 * 隐患需知做后台返回
	 */
	@GET("laboratory/hazard_book/{id}")
	Observable<CommonDataResponse<HazardBook>> hazardBookDetail(@Path("id") String id);

	/**
	 * Takes no arguments; a single entry is fetched with hazardBookDetail by id.
	 */
	@GET("laboratory/hazard_book/queryOption")
	Observable<CommonDataResponse<List<HazardBook>>> hazardBookList();

	/**
	 * 安全须知做后台返回
	 */
	@GET("laboratory/safe_book/{id}")
	Observable<CommonDataResponse<SafeBook>> safeBookDetail(@Path("id") String id);

	/**
	 * A null type is left out of the URL, because Retrofit skips null query values.
	 */
	@GET("laboratory/safe_book/queryOption")
	Observable<CommonDataResponse<List<SafeBook>>> safeBookList(@Query("type") String type);

	/**
	 * 刷卡注销验人台账
	 */
	@GET("laboratory/onemachine/{subId}/LotInCheck/{username}")
	Observable<CommonDataResponse<String>> lotInCheck(@Path("subId") String subId, @Path("username") String username);

	/**
	 * 文件上传接口
	 */
	@Multipart
	@POST("algorithm/signIn/check/checkInXxpAll")
	Observable<CommonDataResponse<String>> checkInXxpAll(@PartMap() Map<String, RequestBody> params, @Part MultipartBody.Part file);

	/**
	 * 隐患问题列表
	 */
	@GET("laboratory/onemachine/{subId}/Hazard/list")
	Observable<CommonRowsResponse<LabHazardVo>> hazardlist(@Path("subId") String subId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

	//讯飞语音合成---合成视频流
	@GET("{basePath}/speaker/textParseVideo")
	Observable<SpeakInfo> textParseVideo(@Path(value = "basePath")String basePath, @Query("speed")String speed,
										 @Query("volume")String volume, @Query("text")String text);
}
