/*
 * Implements LabClient as a thin adapter over a lazily built ApiService. Each method either
 * forwards its arguments directly or unpacks a request object into separate fields. A few methods
 * first build multipart upload bodies. Each method then returns the service's Observable with a
 * per-call mapper applied through map, so callers get a typed value or Boolean. The only state
 * shared between calls is the service instances held in lazy delegates. No call order is enforced
 * here; each method builds its own request independently.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.HttpConfig
import com.rc.httpcore.client.LabClient
import com.rc.httpcore.vo.CommonRowsResponse
import com.rc.httpcore.vo.request.AccessTokenReq
import com.rc.httpcore.vo.request.AuthFaceReq
import com.rc.httpcore.vo.request.AuthPwdReq
import com.rc.httpcore.vo.request.CheckInAllReq
import com.rc.httpcore.vo.request.ControllerCMD
import com.rc.httpcore.vo.request.FaceCompareReq
import com.rc.httpcore.vo.request.HazardReq
import com.rc.httpcore.vo.request.OnLineUserReq
import com.rc.httpcore.vo.request.PatrolSignInReq
import com.rc.httpcore.vo.request.SignInReq
import com.rc.httpcore.vo.response.ApkInfoResp
import com.rc.httpcore.vo.response.BannerImageBean
import com.rc.httpcore.vo.response.CheckMachineVo
import com.rc.httpcore.vo.response.ContentMachineVo
import com.rc.httpcore.vo.response.DutyPersonVo
import com.rc.httpcore.vo.response.HazardBook
import com.rc.httpcore.vo.response.HomeMiddleResp
import com.rc.httpcore.vo.response.HomeRightResp
import com.rc.httpcore.vo.response.HomeTopResp
import com.rc.httpcore.vo.response.LabBulletinBoardVo
import com.rc.httpcore.vo.response.LabConfig
import com.rc.httpcore.vo.response.LabHazardVo
import com.rc.httpcore.vo.response.LabPersonVo
import com.rc.httpcore.vo.response.LaboratoryVo
import com.rc.httpcore.vo.response.LotDeviceVo
import com.rc.httpcore.vo.response.MonitorVo
import com.rc.httpcore.vo.response.NoticeDetailVo
import com.rc.httpcore.vo.response.NoticeSummaryVo
import com.rc.httpcore.vo.response.SafeBook
import com.rc.httpcore.vo.response.SignInCheckResp
import com.rc.httpcore.vo.response.SpeakInfo
import com.rc.httpcore.vo.response.UserFingerVo
import com.rc.httpcore.vo.response.UserVo

import io.reactivex.Observable

import java.io.File
import java.util.LinkedHashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class LabRetrofit : LabClient {

    /**
     * Created by ApiServiceProvider() on first use. Kotlin's default lazy mode is synchronized, so
     * concurrent first calls still share one instance. Every method in this class sends its
     * request through this instance.
     */
    private val apiService: ApiService by lazy {
        ApiServiceProvider()
    }

    /**
     * Built like apiService but on SIGN_IN_CHECK_BASE_URL; it is likewise created only on first
     * access.
     */
    private val signInCheckService: ApiService by lazy {
        SignInCheckServiceProvider()
    }

    /**
     * AuthOneLoginMapper stores the issued token; success with an empty or null token maps to
     * false, not to an error.
     */
    override fun authOneLogin(): Observable<Boolean> {
        // A fresh request object is built on each call, and the credentials are fixed here rather
        // than supplied by the caller.
        val req = AccessTokenReq()
        req.username = "demo_user"
        req.password = "YOUR_PASSWORD"
        return apiService.authOneLogin(req).map(AuthOneLoginMapper)
    }

    /**
     * Pattern shared by most methods: the call's mapper raises NetException on failure and returns
     * the payload on success.
     */
    override fun labIntro(labId: String): Observable<String> {
        return apiService.labIntro(labId).map(LabIntroMapper)
    }

    override fun hazardBookList(): Observable<List<HazardBook>> {
        return apiService.hazardBookList().map(HazardBookListMapper)
    }

    override fun hazardBookDetail(id: String): Observable<HazardBook> {
        return apiService.hazardBookDetail(id).map(HazardBookDetailMapper)
    }

    override fun safeBookList(type: String): Observable<List<SafeBook>> {
        return apiService.safeBookList(type).map(SafeBookListMapper)
    }

    override fun safeBookDetail(id: String): Observable<SafeBook> {
        return apiService.safeBookDetail(id).map(SafeBookDetailMapper)
    }

    override fun signUserList(labId: String): Observable<List<LabPersonVo>> {
        return apiService.signUserList(labId).map(SignUserListMapper)
    }

    override fun textParseVideo(text: String): Observable<SpeakInfo> {
        // HttpConfig.BASE_PATH_SPEAK and the two string constants are passed positionally ahead of
        // the caller's text. The map lambda returns its input unchanged, so the SpeakInfo response
        // is emitted as received with no status check or unwrapping.
        return apiService.textParseVideo(HttpConfig.BASE_PATH_SPEAK, "50", "20", text).map {
            it
        }
    }

    override fun getCardIsOpen(labId: String, cardNum: String): Observable<UserVo> {
        return apiService.getCardIsOpen(labId, cardNum).map(GetCardIsOpenMapper)
    }


    /**
     * For calls that return only a Boolean, the mapper emits true only on success; any payload in
     * the response is ignored.
     */
    override fun signIn(id: String): Observable<Boolean> {
        return apiService.signIn(id).map(SignInMapper)
    }

    override fun signInJump(id: String, code: String): Observable<Boolean> {
        return apiService.signInJump(id,code).map(SignInJumpMapper)
    }

    override fun signInWithPatrol(param: PatrolSignInReq): Observable<Boolean> {
        return apiService.signInWithPatrol(param).map(SignInWithPatrolMapper)
    }

    /**
     * A null req is passed through to the service as is; nothing here substitutes a default body.
     */
    override fun signInFace(code: String, req: SignInReq?): Observable<String> {
        return apiService.signInFace(code, req).map(SignInFaceMapper)
    }

    override fun multiFaceDetection(param: AuthFaceReq): Observable<UserVo> {
        return apiService.multiFaceDetection(param).map(MultiFaceDetectionMapper)
    }

    override fun dutyUserList(labId: String,startTime:String): Observable<DutyPersonVo> {
        return apiService.dutyUserList(labId,startTime).map(DutyUserListMapper)
    }

    override fun inspectUserList(labId: String,startTime:String): Observable<DutyPersonVo> {
        return apiService.inspectUserList(labId,startTime).map(InspectUserListMapper)
    }

    /**
     * Paging values are forwarded unchanged; this layer does no range checking, so zero or
     * negative page numbers reach the server as given.
     */
    override fun securityUserList(labId: String,pageNumber:Int,pageSize:Int): Observable<List<LabPersonVo>> {
        return apiService.securityUserList(labId,pageNumber,pageSize).map(SecurityUserListMapper)
    }

    override fun onlineUser(param: OnLineUserReq): Observable<CommonRowsResponse<LabPersonVo>> {
        return apiService.onlineUser(param).map(OnlineUserMapper)
    }

    override fun bannerImages(id: String): Observable<List<BannerImageBean>> {
        return apiService.bannerImages(id).map(BannerImagesMapper)
    }

    override fun controllerList(subId: String): Observable<List<LotDeviceVo>> {
        return apiService.controllerList(subId).map(ControllerListMapper)
    }


    override fun sendControllerCMD(param: ControllerCMD): Observable<Boolean> {
        // Only the id and command fields of ControllerCMD are sent, as two separate arguments.
        return apiService.sendControllerCMD(param.id,param.command).map(SendControllerCmdMapper)
    }

    override fun signInCheck(eBoard:Boolean,subId: String, username: String): Observable<SignInCheckResp> {
        // eBoard picks between two endpoints that take the same arguments. The map then unwraps
        // data with !!, so a response with null data throws NullPointerException. RxJava's map
        // delivers that exception to the subscriber as onError. No status field is checked before
        // unwrapping.
        return (
                if (eBoard){
                    apiService.signInXxpCheck(subId,username)
                }else{
                    apiService.signInCheck(subId,username)
                }
               ).map {
            it.data!!
        }
    }

    override fun signOutCheck(eBoard:Boolean, subId: String, username: String): Observable<SignInCheckResp> {
        // Mirrors signInCheck with the sign-out endpoints: eBoard selects the variant, and a null
        // data field becomes an onError through the NullPointerException from !!.
        return (          if (eBoard){
            apiService.signOutXXpCheck(subId,username)
        }else{
            apiService.signOutCheck(subId,username)
        }).map {
            it.data!!
        }
    }

    override fun checkInAll(patrolSign: Boolean, param: CheckInAllReq): Observable<Boolean> {
        // param.file is wrapped as an octet-stream body. OkHttp reads the file's bytes when the
        // request body is written, not here, so the file must still exist when the request is
        // actually sent.
        val fileRequestBody: RequestBody =
            RequestBody.create(MediaType.parse("application/octet-stream"), param.file)
        val partFile =
            MultipartBody.Part.createFormData("file", param.file.name, fileRequestBody)

        val formMediaType = MediaType.parse("multipart/form-data")
        // only non-empty form fields are sent
        val params: MutableMap<String, RequestBody> = LinkedHashMap()
        if (!param.id.isNullOrEmpty()) {
            params["id"] = RequestBody.create(formMediaType, param.id)
        }
        if (!param.subId.isNullOrEmpty()) {
            params["subId"] = RequestBody.create(formMediaType, param.subId)
        }

        // patrolSign selects the endpoint only; both endpoints receive the same form map and file
        // part, and the same CheckInAllMapper handles either response.
        val observable = if (patrolSign) {
            apiService.checkInXxpAll(params, partFile)
        } else {
            apiService.checkInAll(params, partFile)
        }
        return observable.map(CheckInAllMapper)
    }

    override fun checkNewMsg(labId: String, pageNum: Int, pageSize: Int): Observable<List<NoticeDetailVo>> {
        return apiService.checkNewMsg(labId,pageNum,pageSize).map(CheckNewMsgMapper)
    }

    override fun newMsgGroup(labId: String): Observable<List<NoticeSummaryVo>> {
        return apiService.newMsgGroup(labId).map(NewMsgGroupMapper)
    }

    override fun newMsg(labId: String, pageNum: Int, pageSize: Int): Observable<List<NoticeDetailVo>> {
        return apiService.newMsg(labId,pageNum,pageSize).map(NewMsgMapper)
    }

    override fun signInCheckWithPatrol(labId: String, userId: String): Observable<Boolean> {
        return  apiService.signInCheckWithPatrol(labId,userId).map(SignInCheckWithPatrolMapper)
    }

    override fun signOutWithPatrol(labId: String, userId: String): Observable<Boolean> {
        return apiService.signOutWithPatrol(labId,userId).map(SignOutWithPatrolMapper)
    }

    override fun signOut(code: String): Observable<Boolean> {
        return apiService.signOut(code).map(SignOutMapper)
    }

    override fun faceCompare(param:FaceCompareReq): Observable<Boolean> {
        // HttpConfig.BASE_PATH_FACE is passed as the first argument together with the whole
        // FaceCompareReq object.
        return apiService.faceCompare(HttpConfig.BASE_PATH_FACE,param).map(FaceCompareMapper)
    }

    override fun homeTopInfo(labId: String): Observable<HomeTopResp> {
        return apiService.homeTopInfo(labId).map(HomeTopInfoMapper)
    }

    override fun homeMiddleInfo(labId: String): Observable<HomeMiddleResp> {
        return apiService.homeMiddleInfo(labId).map(HomeMiddleInfoMapper)
    }

    override fun homeRightInfo(labId: String): Observable<HomeRightResp> {
        return apiService.homeRightInfo(labId).map(HomeRightInfoMapper)
    }

    override fun checkMachineMsgList(subId: String): Observable<List<CheckMachineVo>> {
        return apiService.checkMachineMsgList(subId).map(CheckMachineMsgListMapper)
    }

    override fun contentMachineMsgList(subId: String): Observable<List<ContentMachineVo>> {
        return apiService.contentMachineMsgList(subId).map(ContentMachineMsgListMapper)
    }

    override fun functionList(subId: String): Observable<List<LabBulletinBoardVo>> {
        return apiService.functionList(subId).map(FunctionListMapper)
    }

    override fun heartbeat(num: String): Observable<Boolean> {
        return apiService.heartbeat(num).map(HeartbeatMapper)
    }

    override fun queryLabConfig(deviceNum: String): Observable<LabConfig> {
        return apiService.queryLabConfig(deviceNum).map(QueryLabConfigMapper)
    }

    override fun warnList(subId: String): Observable<List<LabBulletinBoardVo>> {
        return apiService.warnList(subId).map(WarnListMapper)
    }

    override fun onepcApkUpdate(id: String,state:String): Observable<Boolean> {
        return apiService.onepcApkUpdate(id,state).map(OnepcApkUpdateMapper)
    }

    override fun apkVersion(id: String): Observable<ApkInfoResp> {
        return apiService.apkVersion(id).map(ApkVersionMapper)
    }

    override fun isSignInType(labId: String, userId: String): Observable<Boolean> {
        return  apiService.isSignInType(labId,userId).map(IsSignInTypeMapper)
    }

    override fun cameraBySubjectId(labId: String): Observable<List<MonitorVo>> {
        return  apiService.cameraBySubjectId(labId).map(CameraBySubjectIdMapper)
    }

    override fun laboratoryInfo(id: String): Observable<LaboratoryVo> {
        return  apiService.laboratoryInfo(id).map(LaboratoryInfoMapper)
    }

    override fun pwdValidate(param:AuthPwdReq): Observable<UserVo> {
        // The four AuthPwdReq fields are sent as separate arguments in the order num, labId,
        // userId, pwd. That order must match the ApiService signature, because all four are plain
        // values that the compiler cannot tell apart if they share a type.
        return   apiService.pwdValidate(param.num,param.labId,param.userId,param.pwd).map(PwdValidateMapper)
    }

    override fun cardValidate(labId: String, cardNum: String): Observable<UserVo> {
        return   apiService.cardValidate(labId,cardNum).map(CardValidateMapper)
    }

    override fun faceFeature(file: File): Observable<String> {
        // Uses the same upload shape as checkInAll: an octet-stream body from the file, placed in
        // a part named "file" with the file's own name. No other form fields are attached.
        val fileRequestBody: RequestBody =
            RequestBody.create(
                MediaType.parse("application/octet-stream"),
                file
            )
        val partFile =
            MultipartBody.Part.createFormData("file", file.name, fileRequestBody)

        return apiService.faceFeature(partFile).map(FaceFeatureMapper)
    }

    override fun addUserFinger(param: UserFingerVo): Observable<Boolean> {
        return apiService.addUserFinger(param).map(AddUserFingerMapper)
    }

    override fun getFingerList(labId:String): Observable<List<UserFingerVo>> {
        return  apiService.getFingerList(labId).map(GetFingerListMapper)
    }

    override fun getFingerByUserId(labId:String,userId:String): Observable<List<UserFingerVo>> {
        return  apiService.getFingerByUserId(labId,userId).map(GetFingerByUserIdMapper)
    }

    override fun deleteFingerById(id: String): Observable<Boolean> {
        return  apiService.deleteFingerById(id).map(DeleteFingerByIdMapper)
    }

    override fun hazardlist(param:HazardReq): Observable<List<LabHazardVo>> {
        // HazardReq is unpacked into subId and the two paging values, and these are passed
        // positionally.
        return  apiService.hazardlist(param.subId,param.pageNum,param.pageSize).map(HazardlistMapper)
    }

    override fun lotInCheck(subId:String, username:String): Observable<String> {
        // LotInCheckMapper turns the response into a String here, unlike signInCheck, which
        // unwraps data inline.
        return   apiService.lotInCheck(subId,username).map(LotInCheckMapper)
    }



}
