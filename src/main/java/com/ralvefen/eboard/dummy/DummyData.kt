/*
 * Builds fake bulletin-board, emergency and laboratory objects with fixed or randomly generated
 * values. dummyBulletinBoardEntity wraps a list of LabBulletinBoardVo readings in a
 * BulletinBoardEntity, and by default uses the eight readings from dummyLabBulletinBoardVos. The
 * warning variant passes it a random list of bare sensor entries instead. Every call builds new
 * objects and keeps no state, so repeated calls give different random values.
 */
package com.ralvefen.eboard.dummy

import com.ralvefen.eboard.common.SensorEnum
import com.ralvefen.eboard.mqtt.entity.BulletinBoardEntity
import com.ralvefen.eboard.mqtt.entity.EmergencyEntity
import com.rc.httpcore.vo.response.LabBulletinBoardVo
import com.rc.httpcore.vo.response.LaboratoryVo
import kotlin.random.Random

object DummyData {
    // 公告栏
    fun dummyBulletinBoardEntity(
        defStatuses: List<LabBulletinBoardVo> = dummyLabBulletinBoardVos()
    ): BulletinBoardEntity {
        val bulletinBoardEntity = BulletinBoardEntity()
        val data: BulletinBoardEntity.Data = BulletinBoardEntity.Data()
        // 指标函数
        data.functionStatuses = defStatuses
        // 实验室
        data.subId = defStatuses.size.toString()
        bulletinBoardEntity.data = data
        return bulletinBoardEntity
    }

    /**
     * Uses the same wrapper, but the readings come from dummyBulletinBoardWaring, so subId matches
     * that random count of 1 to 11.
     */
    fun dummyBulletinBoardEntityWaring(): BulletinBoardEntity {
        return dummyBulletinBoardEntity(dummyBulletinBoardWaring())
    }

    fun dummyBulletinBoardWaring(): List<LabBulletinBoardVo> {
        val sensorEnums = SensorEnum.values()
        val appendSensorEmpty = mutableListOf<LabBulletinBoardVo>().apply {
            // nextInt(11) yields 0..10 and the loop range is inclusive, so the list holds 1 to 11
            // entries; with randomCount 3 the loop runs for 0, 1, 2 and 3 and adds four entries.
            val randomCount = Random.nextInt(11)
            for (emptyex in 0..randomCount) {
                val labBulletinBoardVo = LabBulletinBoardVo().apply {
                    // Each entry picks an enum constant independently, so the same funNum can
                    // repeat; only funNum is set here, and describe and formatVal are not
                    // assigned.
                    funNum = sensorEnums.get(Random.nextInt(sensorEnums.size)).funNum
                }
                add(labBulletinBoardVo)
            }
        }
        return appendSensorEmpty
    }

    // 应急
    fun dummyEmergencyEntity(): EmergencyEntity {
        val emergencyEntity = EmergencyEntity()
        val data: EmergencyEntity.Data = EmergencyEntity.Data()
        data.context = "实验室发生突发情况，请大家紧急撤离！"
        data.type = 1
        emergencyEntity.data = data
        return emergencyEntity
    }

    /**
     * Builds eight readings in a fixed order, each with a random whole part; nextInt(from, until)
     * excludes until, so oxygen yields 15.9% to 24.9% and temperature yields 10.1℃ to 49.1℃.
     */
    fun dummyLabBulletinBoardVos(): ArrayList<LabBulletinBoardVo> {
        val labBulletinBoardVos = mutableListOf<LabBulletinBoardVo>()
        labBulletinBoardVos.add(
            LabBulletinBoardVo().apply {
                describe = "氧气"
                funNum = "o2"
                formatVal =
                    Random.nextInt(15, 25).toString() + ".9%"
            }
        )
        labBulletinBoardVos.add(
            LabBulletinBoardVo().apply {
                describe = "烟雾"
                funNum = "yanwu"
                // Smoke has no unit and is only 0 or 1.
                formatVal = Random.nextInt(0, 2).toString()
            }
        )
        labBulletinBoardVos.add(
            LabBulletinBoardVo().apply {
                describe = "温度"
                funNum = "wendu"
                formatVal = Random.nextInt(10, 50).toString() + ".1℃"
            }
        )
        labBulletinBoardVos.add(
            LabBulletinBoardVo().apply {
                describe = "粉尘"
                funNum = "fenchen"
                formatVal = Random.nextInt(0, 3).toString() + "mg/m3"
            }
        )
        labBulletinBoardVos.add(
            LabBulletinBoardVo().apply {
                describe = "湿度"
                funNum = "shidu"
                formatVal =
                    Random.nextInt(10, 33).toString() + ".5%RH"
            }
        )
        labBulletinBoardVos.add(
            LabBulletinBoardVo().apply {
                describe = "甲烷"
                funNum = "jiawan"
                formatVal = Random.nextInt(1, 5).toString() + "%"
            }
        )
        labBulletinBoardVos.add(
            LabBulletinBoardVo().apply {
                describe = "大气压"
                funNum = "daqiya"
                formatVal = Random.nextInt(1, 5).toString() + "kPa"
            }
        )
        labBulletinBoardVos.add(
            LabBulletinBoardVo().apply {
                describe = "一氧化碳"
                funNum = "co"
                formatVal =
                    Random.nextInt(1, 5).toString() + ".1%"
            }
        )
        // mutableListOf creates a java.util.ArrayList on the JVM, which is why this cast succeeds.
        return labBulletinBoardVos as ArrayList<LabBulletinBoardVo>
    }

    /**
     * Fixed laboratory profile: adminPhone, deptName and online are null, videoCover is empty, and
     * signMap and operationGuide hold remote image URLs, so callers get a mix of present and
     * missing fields.
     */
    fun dummyLaboratoryVo(): LaboratoryVo {
        val laboratoryVo = LaboratoryVo()
        laboratoryVo.address = "安全生产检测中心 三楼 317 教二"
        laboratoryVo.adminName = "王老师"
        laboratoryVo.adminPhone = null
        laboratoryVo.dangerName = "一般危险级"
        laboratoryVo.dangerLevel = "4"
        laboratoryVo.deptName = null
        laboratoryVo.online = null
        laboratoryVo.outCheck = arrayListOf("打扫实验室区域", "仪器断电整理", "无私拉乱接线")
        laboratoryVo.subClass = "美术"
        laboratoryVo.subId = "10"
        laboratoryVo.subName = "测试实验室02"
        laboratoryVo.signMap =
            "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fimg.jj20.com%2Fup%2Fallimg%2Ftp01%2F1ZZP044191A4-0-lp.jpg&refer=http%3A%2F%2Fimg.jj20.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=auto?sec=1654593008&t=50fd137046533cfcd88aae7a9f205b34"
        laboratoryVo.videoCover = ""
        laboratoryVo.operationGuide =
            "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fwww.2008php.com%2F09_Website_appreciate%2F10-07-11%2F1278861720_g.jpg&refer=http%3A%2F%2Fwww.2008php.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=auto?sec=1654593008&t=71e2cfc724c7a42bc9ec89ec9217aab5"
        return laboratoryVo
    }
}
