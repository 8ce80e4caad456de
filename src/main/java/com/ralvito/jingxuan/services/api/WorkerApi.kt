/*
 * Declares the HTTP endpoints a service-worker client calls: SMS, WeChat and Alipay login and
 * binding, certification steps such as city, skill, area and identity data, income and withdrawal,
 * picture upload, messages, and order state changes. Retrofit builds an implementation of the
 * interface at runtime. Each method describes one request through its annotations, and its return
 * type decides how that request runs. All but one method return an RxJava Observable; the last
 * upload method returns a plain Call for code that wants to execute or enqueue the request itself.
 * Response bodies are converted into the bean classes by the converter configured on the Retrofit
 * instance.
 */
package com.ralvito.jingxuan.services.api

import com.ralvito.jingxuan.services.bean.AliPayLoginModel
import com.ralvito.jingxuan.services.bean.AlipayLoginParamsModel
import com.ralvito.jingxuan.services.bean.BillModel
import com.ralvito.jingxuan.services.bean.CalendarModel
import com.ralvito.jingxuan.services.bean.ChangeServiceStatusModule
import com.ralvito.jingxuan.services.bean.CheckTokenModel
import com.ralvito.jingxuan.services.bean.CheckUpdateModel
import com.ralvito.jingxuan.services.bean.CompanyInfoModel
import com.ralvito.jingxuan.services.bean.HomePageMessageModel
import com.ralvito.jingxuan.services.bean.IdentifyModel
import com.ralvito.jingxuan.services.bean.IncomeModel
import com.ralvito.jingxuan.services.bean.InstallTypeModel
import com.ralvito.jingxuan.services.bean.LoginModel
import com.ralvito.jingxuan.services.bean.MessageListModel
import com.ralvito.jingxuan.services.bean.MessageModel
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.bean.OrderDetailsModel
import com.ralvito.jingxuan.services.bean.PersonalCenterModel
import com.ralvito.jingxuan.services.bean.ProvinceBean
import com.ralvito.jingxuan.services.bean.ReceiveOrderModel
import com.ralvito.jingxuan.services.bean.RegionDetailModel
import com.ralvito.jingxuan.services.bean.ServerRegionModel
import com.ralvito.jingxuan.services.bean.ServiceCountModule
import com.ralvito.jingxuan.services.bean.ServiceRecordDetailModel
import com.ralvito.jingxuan.services.bean.ServiceRecordModel
import com.ralvito.jingxuan.services.bean.SkillTypeModel
import com.ralvito.jingxuan.services.bean.TakeOrderModel
import com.ralvito.jingxuan.services.bean.ThirtyWorkerInfoModel
import com.ralvito.jingxuan.services.bean.ThreeSkillInfoModel
import com.ralvito.jingxuan.services.bean.UnreadModel
import com.ralvito.jingxuan.services.bean.UploadModel
import com.ralvito.jingxuan.services.bean.WeChatLoginModel
import com.ralvito.jingxuan.services.bean.WorkerStateModel

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface WorkerApi {

    /*服务人员-----------RxJava---------------RxJava---------------RxJava---------------RxJava---------------RxJava---------------RxJava---------------服务人员---------------服务人员---------------服务人员---------------服务人员*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/auth/auth/sendsms")
    fun sendSmsCode(@FieldMap params: HashMap<String, String>): Observable<IdentifyModel>

    /*微信登录*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/auth/auth/getWechatLogin")
    fun loginWithWechat(@FieldMap params: HashMap<String, String>): Observable<WeChatLoginModel>

    /*绑定手机号*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/auth/auth/bindingWorkerPhoneNumber")
    fun bindWorkerPhoneNumber(@FieldMap params: HashMap<String, String>): Observable<LoginModel>

    /*服务人员登录*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/auth/auth/worker")
    fun loginWorker(@FieldMap params: HashMap<String, String>): Observable<LoginModel>

    /*查看服务记录*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/worker/worker/listWorkerStatus")
    fun listWorkerStatus(@FieldMap params: HashMap<String, String>): Observable<ServiceRecordModel>

    /*退出登录*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/user/workerCer/workerLogout")
    fun workerLogout(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>

    @GET("/user/workerCer/accaulateTotalIncome")
    @Headers("Domain-Name: base_url")
    fun getTotalIncome(): Observable<IncomeModel>

    /*接收订单*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/worker/worker/listOrderWorker")
    fun listOrderWorker(@FieldMap params: HashMap<String, String>): Observable<ReceiveOrderModel>

    /*查询终端信息*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/user/user/userserver/queryTerminal")
    fun queryTerminal(@FieldMap params: HashMap<String, String>): Observable<CheckUpdateModel>

    /*--------------------------------------实名认证---------------------------------------*/
    /*获取用户资格审核状态说明*/
    @GET("/user/workerCer/showNoPassReason")
    @Headers("Domain-Name: base_url")
    fun getNoPassReason(): Observable<WorkerStateModel>

    /*获取可选的服务城市*/
    @GET("/user/workerCer/showCitiesInNormal")
    @Headers("Domain-Name: base_url")
    fun getCities(): Observable<ProvinceBean>

    /*选择服务城市*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/user/workerCer/selectCity")
    fun selectCity(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>

    /*查询服务人员所选业务*/
    @GET("/user/workerCer/selectSkillType")
    @Headers("Domain-Name: base_url")
    fun selectSkillType(@Query("skillType") type: String): Observable<SkillTypeModel>

    /*服务人员选择业务*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/user/workerCer/saveOrUpdateSkill")
    fun saveOrUpdateSkill(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>

    /*校验技能*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/user/workerCer/validateSkill")
    fun validateSkill(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>

    /*展示服务人员姓名*/
    @GET("/user/workerCer/showWorkerName")
    @Headers("Domain-Name: base_url")
    fun getWorkerName(): Observable<ThirtyWorkerInfoModel>

    /*订阅订单*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/user/workerCer/subscribeOrder")
    fun subscribeOrder(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>

    /*保存身份信息*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/user/workerCer/checkInformation")
    fun checkInformation(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>

    /*保存紧急联系人*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/user/workerCer/saveUrgentLinkMan")
    fun saveUrgentLinkMan(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>

    /*页面展示技能列表*/
    @GET("/user/workerCer/showSkill")
    @Headers("Domain-Name: base_url")
    fun getSkillInfo(): Observable<ThreeSkillInfoModel>

    /*页面展示区域*/
    @GET("/user/workerCer/showArea")
    @Headers("Domain-Name: base_url")
    fun getServiceArea(): Observable<ServerRegionModel>

    /*校验照片*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/user/workerCer/validatePhoto")
    fun validatePhoto(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>

    /*查询所有区域*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/area/region/findAllAreaByCity")
    fun getAllAreaByCity(@FieldMap params: HashMap<String, String>): Observable<RegionDetailModel>

    //页面展示公司信息
    @GET("/user/workerCer/findCompanyInformation")
    @Headers("Domain-Name: base_url")
    fun getCompanyInformation(@Query("cityId") cityId: String): Observable<CompanyInfoModel>

    /*修改联系电话*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/user/workerCer/updatePhone")
    fun updatePhone(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>

    /*修改服务区域*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/user/workerCer/updateArea")
    fun updateArea(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>
    /*--------------------------------------实名认证---------------------------------------*/

    /*------------------------------------收入，余额------------------------------------*/
    /*提现申请*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/user/workerCer/withdrawApply")
    fun withdrawApply(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>

    /*添加银行卡*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/user/workerCer/addCreditCard")
    fun addCreditCard(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>

    /*提交审核*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/user/workerCer/submitCheck")
    fun submitCheck(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>

    /*按月份查询日历*/
    @GET("/user/workerCer/selectDateByMonth")
    @Headers("Domain-Name: base_url")
    fun getCalendarByMonth(@Query("monthTime") monthTime: String): Observable<CalendarModel>

    /*获取个人中心*/
    @GET("/user/workerCer/getAppWorkerByUserId")
    @Headers("Domain-Name: base_url")
    fun getPersonalCenter(): Observable<PersonalCenterModel>

    /*保存公司id*/
    @Headers("Domain-Name: base_url")
    @POST("/user/workerCer/saveCompanyToWorkerInfo")
    fun saveCompanyToWorkerInfo(@Query("companyId") companyId: String): Observable<NullDataModel>

    /*服务数量统计*/
    @Headers("Domain-Name: base_url")
    @POST("/worker/worker/listServiceCount")
    fun listServiceCount(): Observable<ServiceCountModule>

    /*设置休息或忙碌*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/user/workerCer/restOrBusy")
    fun restOrBusy(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>
    /*------------------------------------收入，余额------------------------------------*/

    /*--------------------------------上传图片-------------------------------------------*/
    /*上传图片*/
    @Headers("Domain-Name: base_url_upload_pic")
    @Multipart
    @POST("/pic/upload")
    fun uploadPic(
        @Part part: MultipartBody.Part
    ): Observable<UploadModel>

    /*保存订单图片*/
    @Headers(
        "Domain-Name: base_url",
        "Content-Type: application/json",
        "Accept: application/json"
    )
    @POST("/worker/worker/insertOrderPic")
    fun insertOrderPic(@Body params: RequestBody): Observable<NullDataModel>

    /*保存拆机图片*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/worker/worker/insertDestroyPic")
    fun insertDestroyPic(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>
    /*--------------------------------上传图片-------------------------------------------*/

    /*根据订单id查询订单详情*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/worker/orderserviceinfo/selectbyid")
    fun getOrderDetailsById(@FieldMap params: HashMap<String, String>): Observable<OrderDetailsModel>

    /*--------------------------------账单详情-------------------------------------------*/
    /*查询账单详情*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/user/workerCer/getDetailMoney")
    fun getDetailMoney(@FieldMap params: HashMap<String, String>): Observable<BillModel>
    /*--------------------------------账单详情-------------------------------------------*/

    /*--------------------------------消息-------------------------------------------*/
    /*首页公告消息*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/worker/worker/listCycleWorkerInfo")
    fun listCycleWorkerInfo(@FieldMap params: HashMap<String, String>): Observable<HomePageMessageModel>

    /*获取所有未读消息*/
    @Headers("Domain-Name: base_url")
    @POST("/worker/worker/getUnRead")
    fun getUnreadCount(): Observable<UnreadModel>

    /*阅读更新消息*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/worker/worker/readService")
    fun readService(@FieldMap params: HashMap<String, String>): Observable<ChangeServiceStatusModule>

    /*校验token是否有效*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/auth/auth/validateToken")
    fun validateToken(@FieldMap params: HashMap<String, String>): Observable<CheckTokenModel>

    /*根据服务单号查询消息*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/message/messageserver/workid")
    fun getMessageListByWorkId(@FieldMap params: HashMap<String, String>): Observable<MessageListModel>

    /*阅读消息*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/message/messageserver/message/alert")
    fun alertMessage(@FieldMap params: HashMap<String, String>): Observable<MessageModel>

    /*删除消息*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/message/messageserver/message/delete")
    fun deleteMessage(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>

    /*--------------------------------消息-------------------------------------------*/

    /*--------------------------------查看服务详情-------------------------------------------*/
    /*查看服务详情*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("worker/worker/getServiceDetails")
    fun getServiceDetails(@FieldMap params: HashMap<String, String>): Observable<ServiceRecordDetailModel>

    /*取消订单*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/worker/worker/cancleOrder")
    fun cancelOrder(@FieldMap params: HashMap<String, String>): Observable<TakeOrderModel>

    /*--------------------------------查看服务详情-------------------------------------------*/

    /*--------------------------------订单-------------------------------------------*/
    /*更新服务人员订单状态*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/worker/worker/workerOrderState")
    fun updateWorkerOrderState(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>

    /*更新测量订单状态，开始*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/worker/worker/updateMeasureOrderStart")
    fun updateMeasureOrderStart(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>

    /*更新测量订单，完工*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/worker/worker/updateMeasureOrderComplate")
    fun updateMeasureOrderComplete(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>

    /*获取配送单是否允许配送*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/worker/worker/getDeliveryOrderBool")
    fun getDeliveryOrderBool(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>

    /*配送订单状态为开始*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/worker/worker/orderStateTodelivere")
    fun orderStateToDeliver(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>

    /*配送订单状态为完成*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/worker/worker/updateDeliverOrderComplate")
    fun updateDeliverOrderComplete(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>

    /*前置路勘状态为路上*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/worker/worker/updatePrepareRoadWork")
    fun updatePrepareRoadWork(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>

    /*拆机、安装路勘状态为路上*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/worker/worker/updateInstallOrderRoadWork")
    fun updateInstallOrderRoadWork(@FieldMap params: HashMap<String, String>): Observable<NullDataModel>
    /*--------------------------------订单-------------------------------------------*/

    /*安装方式详情*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/goods/goods/serviceDetails/showDetailsByType")
    fun getInstallTypeDetails(@FieldMap params: HashMap<String, String>): Observable<InstallTypeModel>

    /*绑定微信*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/auth/auth/bindingWechat")
    fun bindWechat(@FieldMap params: HashMap<String, String>): Observable<AlipayLoginParamsModel>

    /*绑定支付宝*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/auth/auth/bindingAli")
    fun bindAli(@FieldMap params: HashMap<String, String>): Observable<AlipayLoginParamsModel>

    /*阿里获取验证参数*/
    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/auth/auth/sendSign")
    fun sendSign(@FieldMap params: HashMap<String, String>): Observable<AlipayLoginParamsModel>

    @FormUrlEncoded
    @Headers("Domain-Name: base_url")
    @POST("/auth/auth/aliLogin")
    fun loginWithAli(@FieldMap params: HashMap<String, String>): Observable<AliPayLoginModel>
    /*------------------------------------服务人员---------------RxJava---------------RxJava---------------RxJava---------------RxJava---------------RxJava---------------RxJava------------*/

    /*------------------------------------服务人员---------------call---------------call---------------call---------------call---------------call---------------call---------------call------------*/
    @Headers("Domain-Name: base_url_upload_pic")
    @Multipart
    @POST("/pic/upload")
    fun uploadPicCall(
        @Part part: MultipartBody.Part
    ): Call<UploadModel>
    /*------------------------------------服务人员---------------call---------------call---------------call---------------call---------------call---------------call---------------call------------*/
}
