/*
 * Declares the laboratory's remote operations as one interface: heartbeat and APK versioning,
 * controller status and commands, face, password, card and fingerprint checks, sign-in and
 * sign-out with and without patrol, notices, safety and hazard books, and home-screen panels.
 * Every method returns an RxJava Observable, so callers subscribe to get a result or a failure
 * instead of receiving a value directly. Identifiers such as subId, labId, userId, code and
 * deviceNum are all plain Strings, so the compiler cannot stop one kind of id being passed where
 * another is expected. RetrofitFactory supplies the instance that callers use.
 */
package com.rc.httpcore.client

import com.rc.httpcore.vo.CommonRowsResponse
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

interface LabClient {
    fun heartbeat(num: String): Observable<Boolean>

    //APK升级
    fun apkVersion(id: String): Observable<ApkInfoResp>

    //查询控制器实时状态
    fun controllerList(subId: String): Observable<List<LotDeviceVo>>

    //控制器控制
    fun sendControllerCMD(param: ControllerCMD): Observable<Boolean>

    /**
     * Keyed by a device number rather than the subId or labId that most other queries take.
     */
    fun queryLabConfig(deviceNum: String): Observable<LabConfig>

    //人脸检测
    fun multiFaceDetection(param: AuthFaceReq): Observable<UserVo>

    fun authOneLogin(): Observable<Boolean>

    fun checkMachineMsgList(subId: String): Observable<List<CheckMachineVo>>

    fun functionList(subId: String): Observable<List<LabBulletinBoardVo>>

    fun contentMachineMsgList(subId: String): Observable<List<ContentMachineVo>>

    fun warnList(subId: String): Observable<List<LabBulletinBoardVo>>

    fun checkInAll(patrolSign: Boolean, param: CheckInAllReq): Observable<Boolean>

    /**
     * faceFeature defaults to null in this declaration, and Kotlin forbids overrides from
     * restating defaults, so a call through any implementation that omits the argument passes
     * null.
     */
    fun signInFace(code: String, faceFeature: SignInReq? = null): Observable<String>

    fun signIn(id: String): Observable<Boolean>

    fun signOut(code: String): Observable<Boolean>

    fun getFingerList(labId: String): Observable<List<UserFingerVo>>

    fun addUserFinger(param: UserFingerVo): Observable<Boolean>

    fun getFingerByUserId(labId: String, userId: String): Observable<List<UserFingerVo>>

    fun deleteFingerById(id: String): Observable<Boolean>

    fun pwdValidate(param: AuthPwdReq): Observable<UserVo>

    fun faceFeature(file: File): Observable<String>

    fun faceCompare(param: FaceCompareReq): Observable<Boolean>

    fun onepcApkUpdate(
        id: String,
        state: String
    ): Observable<Boolean>

    fun safeBookList(type: String): Observable<List<SafeBook>>

    fun safeBookDetail(id: String): Observable<SafeBook>

    fun hazardBookList(): Observable<List<HazardBook>>

    fun hazardBookDetail(id: String): Observable<HazardBook>

    fun isSignInType(labId: String, userId: String): Observable<Boolean>

    /**
     * newMsg and checkNewMsg share one signature, with pageNum and pageSize selecting a page of
     * the result; the declaration does not fix whether pageNum starts at 0 or 1.
     */
    fun newMsg(labId: String, pageNum: Int, pageSize: Int): Observable<List<NoticeDetailVo>>

    fun textParseVideo(text: String): Observable<SpeakInfo>

    fun laboratoryInfo(id: String): Observable<LaboratoryVo>

    fun getCardIsOpen(labId: String, cardNum: String): Observable<UserVo>

    fun cardValidate(labId: String, cardNum: String): Observable<UserVo>

    fun checkNewMsg(labId: String, pageNum: Int, pageSize: Int): Observable<List<NoticeDetailVo>>

    fun newMsgGroup(labId: String): Observable<List<NoticeSummaryVo>>

    fun bannerImages(id: String): Observable<List<BannerImageBean>>

    fun hazardlist(param: HazardReq): Observable<List<LabHazardVo>>

    /**
     * Unlike the other list queries, this one wraps its result in CommonRowsResponse instead of
     * returning a bare List, so callers must unwrap it.
     */
    fun onlineUser(param: OnLineUserReq): Observable<CommonRowsResponse<LabPersonVo>>

    fun homeTopInfo(labId: String): Observable<HomeTopResp>

    fun homeMiddleInfo(labId: String): Observable<HomeMiddleResp>

    fun homeRightInfo(labId: String): Observable<HomeRightResp>

    fun cameraBySubjectId(labId: String): Observable<List<MonitorVo>>

    /**
     * Paged like newMsg, whereas signUserList below returns its whole list from one call.
     */
    fun securityUserList(
        labId: String,
        pageNumber: Int,
        pageSize: Int
    ): Observable<List<LabPersonVo>>

    fun signUserList(labId: String): Observable<List<LabPersonVo>>

    fun lotInCheck(subId: String, username: String): Observable<String>

    /**
     * dutyUserList and inspectUserList share one signature, and each yields a single DutyPersonVo
     * rather than a list; startTime is a String, so its format is not checked here.
     */
    fun dutyUserList(labId: String, startTime: String): Observable<DutyPersonVo>

    fun inspectUserList(labId: String, startTime: String): Observable<DutyPersonVo>

    fun labIntro(labId: String): Observable<String>

    /**
     * The three patrol methods form a path separate from signIn and signOut: the sign-in takes a
     * PatrolSignInReq object, while the check and the sign-out take labId and userId directly.
     */
    fun signOutWithPatrol(labId: String, userId: String): Observable<Boolean>

    fun signInWithPatrol(param: PatrolSignInReq): Observable<Boolean>

    fun signInCheckWithPatrol(labId: String, userId: String): Observable<Boolean>

    /**
     * signInCheck and signOutCheck take the same eBoard flag, subId and username, and both yield a
     * SignInCheckResp.
     */
    fun signInCheck(eBoard: Boolean, subId: String, username: String): Observable<SignInCheckResp>

    fun signOutCheck(eBoard: Boolean, subId: String, username: String): Observable<SignInCheckResp>

    fun signInJump(id: String, code: String): Observable<Boolean>
}
