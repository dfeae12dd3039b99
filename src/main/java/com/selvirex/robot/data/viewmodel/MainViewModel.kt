package com.selvirex.robot.data.viewmodel

import android.content.Context
import android.telephony.PhoneNumberUtils
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selvirex.common.utils.ApplicationHolder

import cn.pelrilia.network.request.StateLiveData

import com.selvirex.android.notification.ComingCallListener
import com.selvirex.android.notification.NotificationUtils
import com.selvirex.android.notification.TelephonyWatcher
import com.selvirex.android.notification.data.ReportRepository
import com.selvirex.common.utils.LTPDataStore
import com.selvirex.common.utils.LTPLog
import com.selvirex.robot.data.entity.UserDetail
import com.selvirex.robot.data.repo.NewMainRepository
import com.selvirex.robot.utils.ContactsUtils
import com.selvirex.robot.utils.MainViewModelHelper

import com.tbruyelle.rxpermissions3.Permission
import com.tbruyelle.rxpermissions3.RxPermissions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {

    companion object {
        private const val TAG = "main_vm"
    }

    // 仓库
    private val newMainRepository: NewMainRepository by lazy {
        NewMainRepository()
    }

    private val reportRepository: ReportRepository by lazy {
        ReportRepository()
    }

    // 通知开关
    val nsEnableLiveData = MutableLiveData<Boolean>()

    // 电话状态
    val callStateLiveData = MutableLiveData<CallState>()

    // 用户详情
    val UserDetailLiveData = StateLiveData<UserDetail>()

    // 上报通知
    val pushNotificationdLiveData = StateLiveData<String>()

    private var grantedREAD_CALL_LOG = false
    private var grantedREAD_CONTACTS = false

    // 电话通信
    sealed class CallState(val fakePackage: String) {
        class Calling(
            val number: String,
            val name: String,
        ) : CallState("selvirex.telephony.calling") {
            /**
             * Readable form for the Calling log line in reportTelephonyState.
             */
            override fun toString(): String =
                "Calling(number='$number', name='$name')"
        }

        class OffHook : CallState("selvirex.telephony.offhook")

        class Idle : CallState("selvirex.telephony.idle")
    }

    var contactinfo: List<ContactsUtils.Contact>? = null
    private val comingCallListener = object : ComingCallListener() {

        // Returns the whole input only when it is exactly 11 digits starting with 1, otherwise
        // null.
        fun extractMobilePhoneNumber(phoneNumber: String): String? {
            val regex = Regex("^1\\d{10}$")
            val matchResult = regex.find(phoneNumber)
            return matchResult?.value
        }

        override fun onCalling(number: String) {
            Log.d("MainViewModel", "onCalling:  " + contactinfo + " 48")
            var name = number
            if (contactinfo != null) {
                Log.d("MainViewModel", "onCalling:  " + contactinfo + " 67")
                name = ""
                var numberformat = ""
                for (contact in contactinfo!!) {
                    // Strips whitespace, '-' and '+' so a stored "+86 138-0000-0000" becomes
                    // "8613800000000", which still matches an incoming "13800000000".
                    numberformat = contact.phoneNumber.replace("[\\s-+]".toRegex(), "")
                    Log.d("MainViewModel", "onCalling:  " + numberformat + " 65")
                    if (numberformat != null) {
                        Log.d("MainViewModel", "onCalling:  " + numberformat + " 66")
                        // A phone-number comparison rather than equality, so a stored number with a
                        // country prefix still matches the bare incoming number, but a short or
                        // partial number matches no longer one.
                        if (PhoneNumberUtils.compare(numberformat, number)) {
                            Log.d(
                                "MainViewModel",
                                "onCalling:  " + numberformat + "  name " + name + " 69"
                            )
                            name = contact.name
                            break
                        } else {
                            Log.d(
                                "MainViewModel",
                                "onCalling:  " + numberformat + " name  " + name + " 72"
                            )
                            // A miss falls back to the raw number; the first matching contact's
                            // name wins and stops the loop.
                            name = number
                        }
                    }
                }
            } else {
                Log.d("MainViewModel", "onCalling:   93")
            }

            // Covers an empty contact list, where the loop never runs and the name stays "".
            if (name.isNullOrEmpty()) {
                Log.d("MainViewModel", "onCalling:  " + name + " 86")
                name = number
            }
            Log.d("MainViewModel", "onCalling: number " + number + " name  " + name + " 63")
            callStateLiveData.value = CallState.Calling(number, name)

        }

        override fun onIdle() {
            callStateLiveData.value = CallState.Idle()
        }

        override fun onOffHook() {
            callStateLiveData.value = CallState.OffHook()
        }
    }

    /**
     * 注册电话状态监听
     */
    private fun initPhoneStateListener() {
        TelephonyWatcher.instance
            .initPhoneStateListener(ApplicationHolder.getApplication(), comingCallListener)
    }

    init {
        // Fills nsEnableLiveData once at creation; the result callback is deliberately empty.
        checkNotificationPermission {
        }

    }

    /**
     * 检查通知栏监听权限是否开启，并通过回调返回结果
     */
    fun checkNotificationPermission(invoke: (Boolean) -> Unit) {
        with(NotificationUtils) {
            resetCount()
            if (!isNLServiceEnabled(ApplicationHolder.getApplication())) {
                // LiveData.value must be set on the main thread, so callers need to be on it.
                nsEnableLiveData.value = false
                invoke.invoke(false)
            } else {
                nsEnableLiveData.value = true
                // 处理通知栏监听权限已经开启的逻辑
                toggleNotificationListenerService(ApplicationHolder.getApplication())
                invoke.invoke(true)
            }
        }
    }

    // 获取用户信息
    fun getUserDetail() {
        // Tied to viewModelScope, so the request is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            UserDetailLiveData.value = newMainRepository.getUserDetail()
            Log.d(
                "MainViewModel",
                "getUserDetail:  " + UserDetailLiveData.value + " 120"
            )
        }
    }




    override fun onCleared() {
        super.onCleared()
        // 注销电话监听器
        TelephonyWatcher.instance.cancelPhoneStateListener()
    }

    /**
     * 上报通知
     */
    fun pushNotification(packageName: String, msg: String, time: String, title: String) {
        // The device id is read once, before the coroutine starts.
        var deviceId = LTPDataStore.readString("current_device_id")
        viewModelScope.launch {
            // The title is passed before msg, which differs from this method's parameter order.
            pushNotificationdLiveData.value =
                newMainRepository.pushNotification(packageName, title, msg, time, deviceId)
            Log.d(
                "MainViewModel",
                "getUserDetail:  " + UserDetailLiveData.value + " 120"
            )
        }

    }

    /**
     * 电话状态上报
     */
    fun reportTelephonyState(state: CallState) {
        // 上报上去
        when (state) {
            is CallState.Idle -> {
                LTPLog.d(TAG, "callStateLiveData: Idle.")
                // A 24-hour timestamp such as "yyyy-MM-dd HH:mm:ss", built fresh on each report.
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
                val currentTime = System.currentTimeMillis()
                val dateTime = Date(currentTime)
                val formattedDateTime = format.format(dateTime)
                // Idle and OffHook send a fixed string equal to their own pseudo package name as
                // the message.
                MainViewModelHelper.instance.onReceive(
                    state.fakePackage,
                    "telephony",
                    "selvirex.telephony.idle",
                    formattedDateTime
                )
            }

            is CallState.Calling -> {
                LTPLog.d(TAG, "callStateLiveData: Calling: ${state}")
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
                val currentTime = System.currentTimeMillis()
                val dateTime = Date(currentTime)
                val formattedDateTime = format.format(dateTime)
                // The Calling payload is "number-name"; with no contact match both halves are the
                // number, e.g. "13800000000-13800000000".
                MainViewModelHelper.instance.onReceive(
                    state.fakePackage,
                    "telephony",
                    "${state.number}-${state.name}",
                    formattedDateTime
                )
            }

            is CallState.OffHook -> {
                LTPLog.d(TAG, "callStateLiveData: OffHook.")
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
                val currentTime = System.currentTimeMillis()
                val dateTime = Date(currentTime)
                val formattedDateTime = format.format(dateTime)
                MainViewModelHelper.instance.onReceive(
                    state.fakePackage,
                    "telephony",
                    "selvirex.telephony.offhook",
                    formattedDateTime
                )
            }
        }
        // 上报接口，暂时不调用
        viewModelScope.launch {
        }
    }

    /**
     * 请求通话记录与联系人相关权限
     * @param rxPermissions
     */
    fun requestTelephonyPermission(rxPermissions: RxPermissions,context:Context) {
        // 获取电话调用权限
        rxPermissions.requestEach(
            android.Manifest.permission.READ_CALL_LOG,
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.WRITE_CONTACTS,
        ).subscribe { permission: Permission ->
            if (permission.granted) {
                if (permission.name == android.Manifest.permission.READ_CALL_LOG) {
                    grantedREAD_CALL_LOG = true
                } else if (permission.name == android.Manifest.permission.READ_CONTACTS) {
                    grantedREAD_CONTACTS = true
                }
                // 获取所有联系人信息
                contactinfo = ContactsUtils(context).getAllContacts()
                contactinfo?.forEach { contact ->
                    Log.d("MainViewModel", "onCreate:  " + contact.name + contact.phoneNumber + " 147")
                }
            }
            // The subscriber runs once per requested permission. Once READ_CALL_LOG is granted,
            // this registration runs on that emission and on every later one in the same request.
            if (grantedREAD_CALL_LOG) {
                initPhoneStateListener()
            }
        }
    }
}
