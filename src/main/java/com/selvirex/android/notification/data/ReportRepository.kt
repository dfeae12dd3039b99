package com.selvirex.android.notification.data

import cn.pelrilia.network.request.BaseRepository

/**
 * Repository for reports to the server; no call is made through it yet.
 */
class ReportRepository : BaseRepository()
