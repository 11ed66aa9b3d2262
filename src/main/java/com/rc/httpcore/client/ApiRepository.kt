/*
 * Wraps a shared lab-service client as a singleton facade, so screens get each backend call as an
 * Observable that does its work on the IO scheduler and delivers results on the Android main
 * thread. Most methods forward their arguments unchanged. A few chain calls with flatMap: a check
 * whose code feeds a sign-in or sign-out, or a face-feature extraction whose result feeds a
 * detection or comparison. laboratoryInfoEBoard zips two home-screen responses into one
 * LaboratoryVo. Thread switching is added once, at the end of each chain, by the schedulers
 * extension.
 */
package com.rc.httpcore.client

import com.rc.httpcore.HttpClient
import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.request.AuthFaceReq
import com.rc.httpcore.vo.request.AuthPwdReq
import com.rc.httpcore.vo.request.CheckInAllReq
import com.rc.httpcore.vo.request.CommonSignInReq
import com.rc.httpcore.vo.request.ControllerCMD
import com.rc.httpcore.vo.request.FaceCompareReq
import com.rc.httpcore.vo.request.HazardReq
import com.rc.httpcore.vo.request.OnLineUserReq
import com.rc.httpcore.vo.request.PatrolSignInReq
import com.rc.httpcore.vo.request.PatrolSignOutReq
import com.rc.httpcore.vo.request.SignInReq
import com.rc.httpcore.vo.response.HomeMiddleResp
import com.rc.httpcore.vo.response.HomeTopResp
import com.rc.httpcore.vo.response.LaboratoryVo
import com.rc.httpcore.vo.response.SignFaceVo
import com.rc.httpcore.vo.response.UserFingerVo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.io.File

object ApiRepository {

    /**
     * Built on first access through a synchronized lazy, so every method of the object shares one
     * client instance.
     */
    private val mLibClient by lazy { HttpClient.createClientFactory().createLabClient() }

    /**核验签到类型*/
    fun isSignInType(labId: String, userId: String) =
        mLibClient.isSignInType(labId, userId).schedulers()

    /**签到核验(非巡查类型签到)*/
    fun signInCheck(eBoard: Boolean, subId: String, username: String) =
        mLibClient.signInCheck(eBoard, subId, username).schedulers()

    /*人脸签到（获取叫号信息）*/
    fun signInFace(code: String, faceFeature: SignInReq? = null) =
        mLibClient.signInFace(code, faceFeature).schedulers()

    /*签到*/
    fun signIn(id: String) =
        mLibClient.signIn(id).schedulers()

    /*签到（可跳过安全检查）*/
    fun signIn(jumpSafetyCheck: Boolean, code: String, id: String) =
        if (jumpSafetyCheck) signInJump(id, code)
        else signIn(id)

    /*签到（跳过人脸签到）*/
    fun jumpFaceSignIn(code: String) =
        mLibClient.signInFace(code, SignInReq()).flatMap { id ->
            mLibClient.signInJump(id, code)
        }.schedulers()

    /*签到（跳过安全检查）*/
    fun signInJump(id: String, code: String) =
        mLibClient.signInJump(id, code).schedulers()

    /*签退*/
    fun signOut(code: String) =
        mLibClient.signOut(code).schedulers()

    /*签退核验*/
    fun signOutCheck(eBoard: Boolean, subId: String, username: String) =
        mLibClient.signOutCheck(eBoard, subId, username).schedulers()

    /*查询在线人数*/
    fun onlineUser(param: OnLineUserReq) =
        mLibClient.onlineUser(param).schedulers()

    /*发送控制命令*/
    fun sendControllerCMD(param: ControllerCMD) =
        mLibClient.sendControllerCMD(param).schedulers()

    /*获取实验室信息*/
    fun laboratoryInfo(id: String) =
        mLibClient.laboratoryInfo(id).schedulers()

    /*获取实验室介绍*/
    fun labIntro(labId: String) =
        mLibClient.labIntro(labId).schedulers()

    /*获取值日人员*/
    fun dutyUserList(labId: String, startTime: String) =
        mLibClient.dutyUserList(labId, startTime).schedulers()

    /*获取巡查人员*/
    fun inspectUserList(labId: String, startTime: String) =
        mLibClient.inspectUserList(labId, startTime).schedulers()

    /*获取签到人员*/
    fun signUserList(labId: String) =
        mLibClient.signUserList(labId).schedulers()

    /**
     * Passes the paging values through unchanged; queryAccessPerson also routes here for any type
     * other than 1.
     */
    fun securityUserList(labId: String, pageNumber: Int, pageSize: Int) =
        mLibClient.securityUserList(labId, pageNumber, pageSize).schedulers()

    /*软件版本检测*/
    fun apkVersion(id: String) =
        mLibClient.apkVersion(id).schedulers()

    /*上传文本生成视频*/
    fun textParseVideo(text: String) =
        mLibClient.textParseVideo(text).schedulers()

    fun controllerList(subId: String) =
        mLibClient.controllerList(subId).schedulers()

    fun bannerImages(id: String) =
        mLibClient.bannerImages(id).schedulers()

    fun newMsg(labId: String, pageNum: Int, pageSize: Int) =
        mLibClient.newMsg(labId, pageNum, pageSize).schedulers()

    fun newMsgGroup(labId: String) =
        mLibClient.newMsgGroup(labId).schedulers()

    fun functionList(subId: String) =
        mLibClient.functionList(subId).schedulers()

    fun homeRightInfo(labId: String) =
        mLibClient.homeRightInfo(labId).schedulers()

    fun cameraBySubjectId(labId: String) =
        mLibClient.cameraBySubjectId(labId).schedulers()

    /**
     * zip subscribes to both requests and emits only when each has produced a value; if either one
     * fails, the whole Observable fails and no LaboratoryVo is built.
     */
    fun laboratoryInfoEBoard(labId: String) =
        Observable.zip(
            mLibClient.homeTopInfo(labId),
            mLibClient.homeMiddleInfo(labId),
            BiFunction { topInfo: HomeTopResp, middleInfo: HomeMiddleResp ->
                LaboratoryVo().apply {
                    this.subId = labId
                    this.rectangleLogo = topInfo.circularLogo
                    this.subName = topInfo.subjectName
                    this.dangerColor = middleInfo.filedColor
                    this.dangerName = middleInfo.typeName
                    this.dangerLevel = middleInfo.levelName
                    this.address = middleInfo.subjectName
                    this.deptName = middleInfo.deptName
                    this.qrCodeUrl = middleInfo.qrCodeUrl
                    this.adminName = middleInfo.adminName
                    this.adminPhone = middleInfo.adminPhone
                    // orEmpty stops a missing name or phone from printing as "null"; with both
                    // missing the text is just the separator with its spaces.
                    this.adminUserDesc = "${middleInfo.adminName.orEmpty()}  |  ${middleInfo.adminPhone.orEmpty()}"
                    // Stays null when the list is null and becomes "" for an empty list; otherwise
                    // each entry adds two spaces plus "name  |  phone", so the text always starts
                    // with spaces.
                    this.safeUserDesc = middleInfo.safeUserVoList?.let {
                        var ret = ""
                        middleInfo.safeUserVoList.forEach {
                            ret = "$ret  ${it.safeUserName.orEmpty()}  |  ${it.safeUserPhone.orEmpty()}"
                        }
                        ret
                    }
                    this.buildName = middleInfo.buildName
                    this.room = middleInfo.room
                    // The order is fixed: the department row, then the admin row, then one row per
                    // safety user.
                    val safePersonList = mutableListOf<LaboratoryVo.SafePersonInfo>()
                    safePersonList.add(LaboratoryVo.SafePersonInfo("责任单位：", middleInfo.deptName))
                    safePersonList.add(LaboratoryVo.SafePersonInfo("实验室负责人：", middleInfo.adminName, middleInfo.adminPhone))
                    middleInfo.safeUserVoList?.forEach {
                        safePersonList.add(
                            LaboratoryVo.SafePersonInfo(
                                "安全责任人：",
                                it.safeUserName,
                                it.safeUserPhone
                            )
                        )
                    }
                    this.safePersonList = safePersonList
                    // The three fields split the same list. For subjects A(isSpecial "2", [x, y]),
                    // B("1", [z]) and C("2", [w]), specialClassify is [x, y, w], specialClassify2
                    // is [[x, y], [w]] and safeClassifyList is [B].
                    this.specialClassify = middleInfo.xxpSubjectVoList?.filter { "2" == it.isSpecial }
                        ?.flatMap { it.classifyList }
                    this.specialClassify2 =
                        middleInfo.xxpSubjectVoList?.filter { "2" == it.isSpecial }
                            ?.map { it.classifyList }
                    this.safeClassifyList =
                        middleInfo.xxpSubjectVoList?.filterNot { "2" == it.isSpecial }
                    this.inCheck = middleInfo.inCheck
                    this.inspectInCheck = middleInfo.inspectInCheck
                    this.outCheck = middleInfo.outCheck
                }
            }).schedulers()

    /**
     * Returns the raw feature result; authFace, leaveFaceMatching and signFaceMatching build on
     * the same call.
     */
    fun faceFeature(file: File) =
        mLibClient.faceFeature(file).schedulers()

    fun faceCompare(param: FaceCompareReq) =
        mLibClient.faceCompare(param).schedulers()

    /**
     * Picks the zipped two-request view when openEBoard is true and the single laboratoryInfo
     * request otherwise.
     */
    fun laboratoryInfo(openEBoard: Boolean, id: String) =
        if (openEBoard) laboratoryInfoEBoard(id)
        else laboratoryInfo(id)

    fun heartbeat(num: String) =
        mLibClient.heartbeat(num).schedulers()

    fun queryLabConfig(deviceNum: String) =
        mLibClient.queryLabConfig(deviceNum).schedulers()

    fun safeBookList(type: String) =
        mLibClient.safeBookList(type).schedulers()

    fun safeBookDetail(id: String) =
        mLibClient.safeBookDetail(id).schedulers()

    fun hazardlist(param: HazardReq) =
        mLibClient.hazardlist(param).schedulers()

    fun contentMachineMsgList(subId: String) =
        mLibClient.contentMachineMsgList(subId).schedulers()

    fun lotInCheck(subId: String, username: String) =
        mLibClient.lotInCheck(subId, username).schedulers()

    fun onepcApkUpdate(id: String, state: String) =
        mLibClient.onepcApkUpdate(id, state).schedulers()

    fun checkMachineMsgList(subId: String) =
        mLibClient.checkMachineMsgList(subId).schedulers()

    fun hazardBookList() =
        mLibClient.hazardBookList().schedulers()

    fun hazardBookDetail(id: String) =
        mLibClient.hazardBookDetail(id).schedulers()

    fun authOneLogin() =
        mLibClient.authOneLogin().schedulers()

    /**
     * Exposed as authPassword but calls pwdValidate; authCard likewise maps to cardValidate.
     */
    fun authPassword(param: AuthPwdReq) =
        mLibClient.pwdValidate(param).schedulers()

    fun authCard(labId: String, cardNum: String) =
        mLibClient.cardValidate(labId, cardNum).schedulers()

    fun checkNewMsg(labId: String, pageNum: Int, pageSize: Int) =
        mLibClient.checkNewMsg(labId, pageNum, pageSize).schedulers()

    /**
     * If feature extraction fails, multiFaceDetection is never called; otherwise the extracted
     * feature and labId go into the detection request.
     */
    fun authFace(file: File, labId: String) =
        mLibClient.faceFeature(file).flatMap {
            val req = AuthFaceReq(it, labId)
            mLibClient.multiFaceDetection(req)
        }.schedulers()

    fun getFingerByUserId(labId: String, userId: String) =
        mLibClient.getFingerByUserId(labId, userId).schedulers()

    fun deleteFingerById(id: String) =
        mLibClient.deleteFingerById(id).schedulers()

    fun addUserFinger(param: UserFingerVo) =
        mLibClient.addUserFinger(param).schedulers()

    fun getFingerList(labId: String) =
        mLibClient.getFingerList(labId).schedulers()

    fun getCardIsOpen(labId: String, cardNum: String) =
        mLibClient.getCardIsOpen(labId, cardNum).schedulers()

    /**
     * For signType 2, the patrol check must succeed before the patrol sign-in runs, but its result
     * is not used; the request carries only num and userId from param. Any other signType runs
     * check, then face sign-in, then signInJump.
     */
    fun commonSignIn(signType: Int, param: CommonSignInReq) =
        if (2 == signType) mLibClient.signInCheckWithPatrol(param.labId, param.userId).flatMap {
            mLibClient.signInWithPatrol(PatrolSignInReq().apply {
                this.num = param.num
                this.userId = param.userId
            })
        }.schedulers()
        else mLibClient.signInCheck(true, param.labId, param.userId).flatMap {
            // A throw inside flatMap reaches the subscriber as onError, so a failed check skips
            // every later request.
            if (!it.state) throw NetException("500", "核验失败，请联系管理员！")
            // An empty SignInReq is sent. The result and the check's code are packed into
            // SignFaceVo, whose id and code then drive signInJump.
            mLibClient.signInFace(it.code, SignInReq()).map { s ->
                SignFaceVo(s, it.code)
            }
        }.flatMap {
            mLibClient.signInJump(it.id, it.code)
        }.schedulers()

    /**
     * Patrol sign-out needs no prior check. The other path signs out only after signOutCheck
     * succeeds, using the code that check returns.
     */
    fun commonLeave(signType: Int, labId: String, userId: String) =
        if (2 == signType) mLibClient.signOutWithPatrol(labId, userId).schedulers()
        else mLibClient.signOutCheck(true, labId, userId).flatMap {
            if (!it.state) throw NetException("500", "核验失败，请联系管理员！")
            mLibClient.signOut(it.code)
        }.schedulers()

    /**
     * Runs the same check and face sign-in steps as the non-patrol path of commonSignIn, but stops
     * before signInJump and emits the SignFaceVo.
     */
    fun accessSignCheck(param: CommonSignInReq) =
        mLibClient.signInCheck(true, param.labId, param.userId).flatMap {
            if (!it.state) throw NetException("500", "核验失败，请联系管理员！")
            mLibClient.signInFace(it.code, SignInReq()).map { s ->
                SignFaceVo(s, it.code)
            }
        }.schedulers()

    /**
     * Type 1 ignores pageNumber and pageSize; every other value uses the paged security list.
     */
    fun queryAccessPerson(type: Int, labId: String, pageNumber: Int, pageSize: Int) =
        if (1 == type) signUserList(labId)
        else securityUserList(labId, pageNumber, pageSize)

    /**
     * Type 1 gives duty staff; every other value gives inspection staff, both filtered by
     * startTime.
     */
    fun queryDutyPerson(type: Int, labId: String, startTime: String) =
        if (1 == type) dutyUserList(labId, startTime)
        else inspectUserList(labId, startTime)

    fun signInWithPatrol(param: PatrolSignInReq) =
        mLibClient.signInWithPatrol(param).schedulers()

    /**
     * Only labId and userId from the request object reach the client.
     */
    fun signOutWithPatrol(param: PatrolSignOutReq) =
        mLibClient.signOutWithPatrol(param.labId, param.userId).schedulers()

    fun checkInAll(patrolSign: Boolean, param: CheckInAllReq) =
        mLibClient.checkInAll(patrolSign, param).schedulers()

    /**
     * The extracted feature is sent as bytes along with userId, so the server compares it against
     * that one user.
     */
    fun leaveFaceMatching(file: File, userId: String) =
        mLibClient.faceFeature(file).flatMap {
            val code = FaceCompareReq()
            code.data = it.toByteArray()
            code.userId = userId
            mLibClient.faceCompare(code)
        }.schedulers()

    /**
     * Unlike jumpFaceSignIn, the SignInReq here carries the extracted feature bytes rather than
     * being empty.
     */
    fun signFaceMatching(file: File, code: String) =
        mLibClient.faceFeature(file).flatMap {
            mLibClient.signInFace(code, SignInReq().apply { data = it.toByteArray() })
        }.schedulers()

    fun warnList(subId: String) =
        mLibClient.warnList(subId).schedulers()

    /*巡查签到核验*/
    fun patrolSignCheck(param: CommonSignInReq) =
        mLibClient.signInCheckWithPatrol(param.labId, param.userId).schedulers()

}

/**
 * Applied last in each chain, so for flatMap chains the first request starts on the IO scheduler,
 * the inner requests follow on whatever thread emits, and only the final result moves to the main
 * thread. Subscribers must therefore not block in their callbacks.
 */
fun <T> Observable<T>.schedulers(): Observable<T> = this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
