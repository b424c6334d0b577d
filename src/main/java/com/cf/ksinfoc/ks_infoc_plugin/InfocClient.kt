package com.cf.ksinfoc.ks_infoc_plugin

import android.content.Context
import com.cf.ksinfoc.ks_infoc_plugin.HttpPoster.Callback
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Executors

/**
 * Call setPublicData before report or batchReport. batchReport collects rows into a packet that
 * batchCommit sends.
 */
class InfocClient {

    @NotNull
    val context: Context

    private val productId: Int
    private val kfmtName: String
    private val kctrlName: String

    @Nullable
    private var encoder: TableFormat? = null

    @Nullable
    private var publicData: Map<String, Any>? = null

    @Nullable
    private var batchBuffer: ByteBuffer? = null

    @Nullable
    private var batchHeader: PacketHeader? = null
    private var batchCount: Int = 0

    /**
     * 构造函数
     *
     * @param kfmt 流式定义文件，读取各表的字段格式。
     * @param kctrl 网络定义文件，读取产品 id 和日志接收服务器的地址。
     */
    constructor(
        @NotNull context: Context,
        @NotNull kctrl: String,
        @NotNull kfmt: String
    ) {
        this.context = context
        this.kctrlName = kctrl
        this.kfmtName = kfmt
        // Both definition files are read from the flutter_assets asset folder.
        this.control = KctrlConfig(context, "flutter_assets/$kctrl")
        this.tableRegistry = FormatLoader(context, "flutter_assets/$kfmt")
        // The executor is static in HttpPoster, so each new client replaces the pool used by all
        // posts.
        HttpPoster.setExecutor(Executors.newFixedThreadPool(4))
        retryStore = NetworkTypeHelper(context)
        // Read once. It is 0 when the "product" key is missing or not an integer, and then every
        // report call returns false.
        this.productId = control!!.productId

        KsLog.warn("init => productId['$productId']")
        InfocConfig.CacheManager.init(context)
    }

    fun setLogEnabled(enabled: Boolean) {
        KsLog.setEnabled(enabled)
    }

    fun setRemoteEnabled(enabled: Boolean) {
        HttpPoster.setRemoteEnabled(enabled)
    }

    /**
     * 批量上报数据，在调用 batchReport 方法后调用本方法
     *
     * @param flush 是否立即持久化
     *
     *
     * @return 是否执行成功
     */
    fun batchCommit(flush: Boolean?): Boolean {
        // Returns true when a batch existed and was queued for posting, not when it was delivered.
        var pid = this.productId
        if (control == null) {
            KsLog.warn("batchCommit => uninitialized!!!")
            return false
        }
        if (pid <= 0) {
            KsLog.warn("batchCommit => Invalid productId['$pid']")
            return false
        }
        var buffer: ByteBuffer?
        var header: PacketHeader?
        var count: Short
        var bytes: ByteArray?
        synchronized(mBatchLock) {
            buffer = batchBuffer
            header = batchHeader
            bytes = null
            if (buffer != null && header != null) {
                // The count includes the public-data record. For example, public data plus 3 rows
                // gives 4.
                count = batchCount.toShort()
                bytes = PacketCodec.finishPacket(pid, count, header!!, buffer!!)
                batchBuffer = null
                batchHeader = null
                batchCount = 0
            }
        }
        if (bytes != null) {
            val tableName = "batch_table"
            val data = DataTable(tableName, flush ?: false, 0, 0, bytes)
            val priority = 2
            // A batch always goes to the "server2" url from the common section.
            val url = control!!.getServerUrl(priority)
            HttpPoster.postAsync(url, data, object : Callback {
                override fun onSuccess(data: DataTable) {
                    KsLog.info("batchCommit => post table['$tableName'] ok")
                    // A success triggers a retry of cached files. A failure saves this packet via
                    // saveCacheFile.
                    InfocConfig.CacheManager.uploadCacheFiles(control!!, retryStore!!)
                }

                override fun onFailure(data: DataTable, error: String?) {
                    KsLog.warn("batchCommit => post table['$tableName'] failed")
                    InfocConfig.CacheManager.saveCacheFile(data)
                }
            })
            return true
        }
        return false
    }

    /**
     * 设置一些不常变化的固定数据.
     *
     * @param tableName 字段/结构 特征字符串.
     * @param payload 填入的每个字段的值.
     *
     * @return 是否设置成功.
     */
    fun setPublicData(tableName: String, payload: Map<String, Any>): Boolean {
        if (productId <= 0) {
            KsLog.warn("setPublicData => WARN: Invalid productId['$productId']")
            return false
        }
        KsLog.info("setPublicData => table['$tableName']")
        try {
            val tbFmt = tableRegistry!!.getTable(tableName)
            if (tbFmt != null) {
                this.encoder = null
                this.publicData = null

                // This is a trial write to check that the payload encodes under the table format.
                // The buffer is discarded. If the write throws, encoder and publicData stay null.
                val byteBuffer = ByteBuffer.allocate(1024)
                tbFmt.write(byteBuffer, payload)

                this.encoder = tbFmt
                this.publicData = payload

                return true
            } else {
                KsLog.warn("setPublicData => not found table['$tableName']")
                return false
            }
        } catch (e: Exception) {
            KsLog.warn("setPublicData => Exception: " + e.localizedMessage)
            this.encoder = null
            this.publicData = null
            return false
        }
    }

    /**
     * 上报一行日志.
     *
     * @param tableName 字段/结构 特征字符串.
     * @param payload 填入的每个字段的值.
     * @param flush 是否立即持久化
     *
     * @return 是否已提交上报
     */
    fun report(
        tableName: String,
        @NotNull payload: Map<String, Any>,
        flush: Boolean? = true
    ): Boolean {
        val pid = this.productId
        val tbEnc = this.encoder
        val pubData = this.publicData
        if (tableRegistry == null || control == null) {
            KsLog.warn("report => uninitialized!!!")
            return false
        }
        if (pid <= 0) {
            KsLog.warn("report => Invalid productId['$pid']")
            return false
        }
        if (tbEnc == null || pubData == null) {
            KsLog.warn("report => not found public data")
            return false
        }
        val dataFmt = this.tableRegistry!!.getTable(tableName)
        if (dataFmt == null) {
            KsLog.warn("report => not found table['$tableName']")
            return false
        }
        try {
            val bytes = PacketCodec.encodePacket(pid, tbEnc, pubData, dataFmt, payload)
            val data = DataTable(tableName, flush ?: false, 0, 0, bytes)
            // The url comes from the table's "priority" in kctrl, default 2, looked up as
            // "server<priority>". For example, priority 1 uses "server1".
            val priority = control!!.getTableServerUrl(tableName)
            HttpPoster.postAsync(priority, data, object : Callback {
                override fun onSuccess(data: DataTable) {
                    KsLog.info("report => post table['$tableName'] ok")
                    InfocConfig.CacheManager.uploadCacheFiles(control!!, retryStore!!)
                }

                override fun onFailure(data: DataTable, error: String?) {
                    KsLog.warn("report => post table['$tableName'] failed")
                    InfocConfig.CacheManager.saveCacheFile(data)
                }
            })
            // True means queued, not delivered.
            return true
        } catch (e: Exception) {
            KsLog.warn("report => Exception: " + e.localizedMessage)
            return false
        }
    }

    /**
     * 更新公共数据字段中的一项或多项.
     *
     * @param tableName 字段/结构 特征字符串.
     * @param payload 更新的字段名/值的 Map. 只更新出现的列，其他列不变
     *
     * @return 是否更新成功.
     */
    fun updatePublicData(tableName: String, payload: Map<String, Any>): Boolean {
        if (productId <= 0) {
            KsLog.warn("updatePublicData => WARN: Invalid productId['$productId']")
            return false
        }
        var oldEnc = this.encoder
        var oldDat = this.publicData
        if (oldEnc == null || oldDat == null) {
            KsLog.warn("updatePublicData => WARN: setPublicData first!!!")
            return false
        }
        if (tableName != oldEnc.tableName) {
            KsLog.warn("updatePublicData => WARN: invalid tableName!!!")
            return false
        }

        val tmp_map: MutableMap<String, Any> = HashMap()
        // This receives the payload even when the trial write below fails.
        InfocConfig.CacheManager.updatePublicData(payload)
        KsLog.info("updatePublicData => table['$tableName']")
        try {
            // Only keys already in the public data are kept, and payload keys not there are
            // ignored. For example, old {a, b} with payload {b, c} gives {a, new b}.
            for (key in oldDat.keys) {
                if (payload.containsKey(key)) {
                    KsLog.info(
                        "updatePublicData => update key['" + key + "'] from ['" + oldDat[key]
                            .toString() + "'] to ['" + payload[key].toString() + "']"
                    )
                    tmp_map[key] = payload[key]!!
                } else {
                    tmp_map[key] = oldDat[key]!!
                }
            }

            // The merged map is checked by a trial write, so a failure leaves publicData
            // unchanged.
            val byteBuffer = ByteBuffer.allocate(1024)
            oldEnc.write(byteBuffer, tmp_map)

            this.publicData = tmp_map
            return true
        } catch (e: Exception) {
            KsLog.warn("updatePublicData => Exception: " + e.localizedMessage)
            return false
        }
    }

    /**
     * 批量上报，先调用此方法批量生成数据，然后调用 batchCommit 方法批量上报
     *
     * @param tableName 字段/结构 特征字符串.
     * @param payload 填入的每个字段的值.
     *
     * @return 是否保存到缓存成功
     */
    fun batchReport(tableName: String, @NotNull payload: Map<String, Any>): Boolean {
        val pid = this.productId
        val tbEnc = this.encoder
        val pubData = this.publicData
        if (tableRegistry == null || control == null) {
            KsLog.warn("batchReport => uninitialized!!!")
            return false
        }
        if (pid <= 0) {
            KsLog.warn("batchReport => Invalid productId['$pid']")
            return false
        }
        if (tbEnc == null || pubData == null) {
            KsLog.warn("batchReport => not found public data")
            return false
        }
        val dataFmt = tableRegistry!!.getTable(tableName)
        if (dataFmt == null) {
            KsLog.warn("batchReport => not found table['$tableName']")
            return false
        }
        try {
            synchronized(mBatchLock) {
                // The first row of a batch starts a 2048-byte little-endian buffer holding the
                // header and the public-data record. A write that needs more room moves the bytes
                // to a larger buffer, which the batch keeps.
                if (batchBuffer == null || batchHeader == null) {
                    val maxCapacity = 2048
                    var byteBuffer = ByteBuffer.allocate(maxCapacity)
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                    val packetHeader = PacketHeader()
                    packetHeader.writeTo(byteBuffer)
                    byteBuffer = tbEnc.write(byteBuffer, pubData)
                    batchCount = 1
                    batchBuffer = byteBuffer
                    batchHeader = packetHeader
                }
                val byteBuffer = batchBuffer
                if (byteBuffer != null) {
                    val start = byteBuffer.position()
                    try {
                        batchBuffer = dataFmt.write(byteBuffer, payload)
                    } catch (e: Exception) {
                        byteBuffer.position(start)
                        throw e
                    }
                    batchCount++
                }
            }
            return true
        } catch (e: Exception) {
            KsLog.warn("batchReport => Exception: " + e.localizedMessage)
            return false
        }
    }

    /**
     * Property initializers run before the secondary constructor body, so the assignments there
     * are not overwritten by these nulls.
     */
    @Nullable
    private var control: KctrlConfig? = null

    @Nullable
    private var tableRegistry: FormatLoader? = null

    private val mBatchLock = Any()

    private var retryStore: NetworkTypeHelper? = null

    companion object {
        private lateinit var client: InfocClient

        /**
         * Throws UninitializedPropertyAccessException until init has been called.
         */
        fun getInstance(): InfocClient {
            return client
        }

        /**
         * Each call builds and keeps a new client.
         */
        fun init(@NotNull context: Context, @NotNull kctrl: String, @NotNull kfmt: String) {
            client = InfocClient(
                context,
                kctrl,
                kfmt
            )
        }
    }
}
