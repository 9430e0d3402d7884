/*
 * Shows a task's instruction steps as a numbered list, each row laid out and wired by its step
 * type: link, card info, picture, QR code, photo capture or text input. The host passes the steps
 * through setData, their task processes through setTaskProcess and the task state through
 * taskState, and reads back what rows leave in the public fields: the typed text, its process id
 * and the last loaded QR bitmap. Every button that acts on the task runs only when openType is the
 * task-detail type and canDoTask passes. Photo uploads are not done here but handed to
 * onPhotoUpload.
 */
package com.teltevex.app.view.task

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.Editable
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.teltevex.app.R
import com.teltevex.app.api.GlideApp
import com.teltevex.app.data.TaskProcess
import com.teltevex.app.model.InstructionsType
import com.teltevex.app.ui.DialogFactory
import com.teltevex.app.ui.PhotoDialog
import com.teltevex.app.utilities.PermissionUtils
import com.teltevex.app.utilities.Utils
import com.teltevex.app.view.comm.AppViewHolder
import com.teltevex.app.view.comm.OnRVItemClickListener
import com.teltevex.app.view.comm.SimpleTextWatcher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TaskInstructionStepAdapter(internal val context: Context, internal val openType: Int) : RecyclerView.Adapter<AppViewHolder>(){

    /**
     * One dialog is shared by every row; tapping any picture shows it with that picture's source.
     */
    internal var photoDialog = PhotoDialog(context)
    private var datas : ArrayList<InstructionsType>? = null
    /**
     * Read by list position, so entry i must be the process of step i; get(position) throws
     * IndexOutOfBoundsException if this list is shorter than datas.
     */
    private var taskProcesses: ArrayList<TaskProcess>? = null
    var onPhotoUpload: OnRVItemClickListener<TaskProcess>? = null
    /**
     * Filled by the text-input row as the user types, trimmed: typing "  abc " leaves "abc". All
     * input rows write this one field, so the last edited wins.
     */
    var validText: String? = null
    var validTextProcessId: String? = null
    /**
     * Starts at -1, which canDoTask refuses with the sign-up message until the host sets a real
     * state.
     */
    var taskState: Int = -1
    /**
     * Set by the Glide listener of the QR rows once their bitmap arrives; every QR row shares it,
     * so the latest loaded bitmap is the one that gets saved.
     */
    var saveQrCodeBitmap: Bitmap? = null

    override fun getItemViewType(position: Int): Int {
        // Returns -1 when no list is set, but getItemCount is then 0, so the fallback is not
        // reached through normal adapter calls.
        return datas?.get(position)?.type ?: -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return when(viewType){
                InstructionsType.TYPE_LINK -> {
                    val inflate = LayoutInflater.from(context).inflate(R.layout.item_task_link, parent, false)
                    AppViewHolder(inflate)
                }
                InstructionsType.TYPE_GRAPHIC -> {
                    val inflate = LayoutInflater.from(context).inflate(R.layout.item_task_graphic, parent, false)
                    AppViewHolder(inflate)
                }
                InstructionsType.TYPE_QR_CODE -> {
                    val inflate = LayoutInflater.from(context).inflate(R.layout.item_task_qrcode, parent, false)
                    AppViewHolder(inflate)
                }
                // Card-info rows reuse the link layout; their bind writes a different button label
                // and click action into the same views.
                InstructionsType.TYPE_CARD_INFO -> {
                    val inflate = LayoutInflater.from(context).inflate(R.layout.item_task_link, parent, false)
                    AppViewHolder(inflate)
                }
                InstructionsType.TYPE_CAPTURE -> {
                    val inflate = LayoutInflater.from(context).inflate(R.layout.item_task_capture, parent, false)
                    AppViewHolder(inflate)
                }
                InstructionsType.TYPE_VALID_TEXT -> {
                    val inflate = LayoutInflater.from(context).inflate(R.layout.item_task_input, parent, false)
                    AppViewHolder(inflate)
                }
                else -> {
                    val inflate = LayoutInflater.from(context).inflate(R.layout.item_task_link, parent, false)
                    AppViewHolder(inflate)
                }
            }
    }

    override fun getItemCount(): Int {
        return datas?.size ?: 0
    }

    /**
     * Views are recycled, so each bind sets every listener and text again. The pictures and their
     * listeners are cleared before the null checks that set them; the QR save button, set only
     * inside one, can keep the previous item's listener on a reused view.
     */
    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {

        val data = datas?.get(position)
        // Numbers are 1-based from the position: position 0 shows "1". Every layout above must
        // hold this view, or findViewById returns null and the call fails.
        holder.itemView.findViewById<TextView>(R.id.tv_isn_stepNo).setText((position + 1).toString())
        data?.let {

            // An empty description falls back to a fixed default label, so no row shows a blank
            // title.
            val textDesc = if (it.textDescription.isEmpty()) {
                "操作说明"
            } else {
                it.textDescription
            }

            when (it.type) {
                InstructionsType.TYPE_VALID_TEXT -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_iti_desc).setText(textDesc)
                    // The process id is taken at bind time, so it is the id of the last input row
                    // bound, not of the row being typed into.
                    validTextProcessId = taskProcesses?.get(position)?.taskProcessId
                    holder.itemView.findViewById<AppCompatEditText>(R.id.et_iti_input).addTextChangedListener(object : SimpleTextWatcher(){
                        override fun afterTextChanged(s: Editable?) {
                            super.afterTextChanged(s)
                            validText = s.toString().trim()
                        }
                    })
                }
                InstructionsType.TYPE_LINK -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_itl_desc).setText(textDesc)
                    holder.itemView.findViewById<TextView>(R.id.tv_itl_btnOpenLink).setText("打开链接")
                    holder.itemView.findViewById<TextView>(R.id.tv_itl_btnOpenLink).setOnClickListener { _ ->
                        if(openType == TaskActivity.TYPE_TASK_DETAIL && canDoTask()){
                            if(!it.link.isNullOrEmpty()){
                                Log.e("link", it.link)
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it.link))
                                // A link with no scheme, or one no app opens, is only logged
                                try {
                                    context.startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    e.printStackTrace()
                                }
                            } else {
                                Toast.makeText(context, "网址链接为空", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
                InstructionsType.TYPE_GRAPHIC -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_itg_desc).setText(textDesc)
                    // A recycled row shows and opens no picture until this step's own is set
                    holder.itemView.findViewById<ImageView>(R.id.iv_itg_photo).apply { GlideApp.with(context).clear(this); setOnClickListener(null) }
                    val photo2Server = it.photo
                    if(photo2Server != null){
                        // When both photo and photoUrl are set, the photoUrl load below replaces
                        // this one in the same view and its click listener replaces this one, so
                        // photoUrl wins.
                        val glideUrl = GlideApp.with(context).load(photo2Server)
                        glideUrl.into(holder.itemView.findViewById<ImageView>(R.id.iv_itg_photo))
                        holder.itemView.findViewById<ImageView>(R.id.iv_itg_photo).setOnClickListener {
                            photoDialog.show(context, photo2Server)
                        }
                    }
                    val photoUrl = it.photoUrl
                    if(photoUrl != null){
                        val glideUrl = GlideApp.with(context).load(photoUrl)
                        glideUrl.into(holder.itemView.findViewById<ImageView>(R.id.iv_itg_photo))
                        holder.itemView.findViewById<ImageView>(R.id.iv_itg_photo).setOnClickListener {
                            photoDialog.show(context, photoUrl)
                        }
                    }
                }
                InstructionsType.TYPE_QR_CODE -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_itq_desc).setText(textDesc)
                    holder.itemView.findViewById<ImageView>(R.id.iv_itq_qrcode).apply { GlideApp.with(context).clear(this); setOnClickListener(null) }
                    val photo2Server = it.photo
                    if(photo2Server != null){
                        val glideUrl = GlideApp.with(context).load(photo2Server)
                        glideUrl.into(holder.itemView.findViewById<ImageView>(R.id.iv_itq_qrcode))
                        holder.itemView.findViewById<ImageView>(R.id.iv_itq_qrcode).setOnClickListener {
                            photoDialog.show(context, photo2Server)
                        }
                    }
                    val photoUrl2 = it.photoUrl
                    if(photoUrl2 != null){
                        // Loaded as a Bitmap so the listener can keep the decoded image for
                        // saving.
                        val glideUrl = GlideApp.with(context).asBitmap().load(photoUrl2)
                                .listener(object: RequestListener<Bitmap>{
                                    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                        saveQrCodeBitmap = resource
                                        // Returning false lets Glide still put the bitmap into the
                                        // image view.
                                        return false
                                    }

                                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                                        return false
                                    }
                                })
                        glideUrl.into(holder.itemView.findViewById<ImageView>(R.id.iv_itq_qrcode))
                        holder.itemView.findViewById<ImageView>(R.id.iv_itq_qrcode).setOnClickListener {
                            photoDialog.show(context, photoUrl2)
                        }

                        // Wired only when photoUrl is set, since that load is the only one that
                        // fills saveQrCodeBitmap.
                        holder.itemView.findViewById<TextView>(R.id.tv_itq_btnSave).setOnClickListener {
                            if(openType == TaskActivity.TYPE_TASK_DETAIL && canDoTask()){
                                GlobalScope.launch (Dispatchers.Main) {
                                    // A tap before the bitmap has arrived only shows a loading
                                    // toast; the user has to tap again once it is ready.
                                    if(saveQrCodeBitmap == null){
                                        Toast.makeText(context, "图片加载中", Toast.LENGTH_SHORT).show()
                                    } else {
                                        saveQrCode()
                                    }
                                }
                            }
                        }
                    }
                }
                InstructionsType.TYPE_CARD_INFO -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_itl_desc).setText(textDesc)
                    holder.itemView.findViewById<TextView>(R.id.tv_itl_btnOpenLink).setText("复制数据")
                    holder.itemView.findViewById<TextView>(R.id.tv_itl_btnOpenLink).setOnClickListener { _ ->
                        Utils.copyToClipboard(context, it.link ?: "")
                        Toast.makeText(context, it.link, Toast.LENGTH_SHORT).show()
                    }
                }
                InstructionsType.TYPE_CAPTURE -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_itcapture_desc).setText(textDesc)
                    holder.itemView.findViewById<ImageView>(R.id.iv_itcapture_photo).apply { GlideApp.with(context).clear(this); setOnClickListener(null) }
                    val photo2Server = it.photo
                    if(photo2Server != null){
                        val glideUrl = GlideApp.with(context).load(photo2Server)
                        glideUrl.into(holder.itemView.findViewById<ImageView>(R.id.iv_itcapture_photo))
                        holder.itemView.findViewById<ImageView>(R.id.iv_itcapture_photo).setOnClickListener {
                            photoDialog.show(context, photo2Server)
                        }
                    }
                    val photoUrl2 = it.photoUrl
                    if(photoUrl2 != null){
                        val glideUrl = GlideApp.with(context).load(photoUrl2)
                        glideUrl.into(holder.itemView.findViewById<ImageView>(R.id.iv_itcapture_photo))
                        holder.itemView.findViewById<ImageView>(R.id.iv_itcapture_photo).setOnClickListener {
                            photoDialog.show(context, photoUrl2)
                        }
                    }
                    holder.itemView.findViewById<LinearLayout>(R.id.btn_itcapture_addPhoto).setOnClickListener {
                        if(openType == TaskActivity.TYPE_TASK_DETAIL && canDoTask()){
                            // Both the add button and the upload icon send the same process to the
                            // host. The `!!` throws if setTaskProcess has not been called, and the
                            // position is the one captured at bind time.
                            onPhotoUpload?.onItemClick(holder, position, taskProcesses?.get(position)!!)
                        }
                    }
                    holder.itemView.findViewById<ImageView>(R.id.iv_itcapture_uploadPhoto).setOnClickListener {
                        if(openType == TaskActivity.TYPE_TASK_DETAIL && canDoTask()){
                            onPhotoUpload?.onItemClick(holder, position, taskProcesses?.get(position)!!)
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks for the storage permissions first. On grant it saves whatever saveQrCodeBitmap holds at
     * that moment, and on denial it shows a dialog explaining why access is needed.
     */
    internal fun saveQrCode(){
        PermissionUtils.requestPermissions(context,
                PermissionUtils.REQUEST_SAVE_PHOTO,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                object : PermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {
                        Utils.saveBitmapToAlbum(context, saveQrCodeBitmap)
                        // The toast follows the save call directly; nothing here checks what
                        // saveBitmapToAlbum did.
                        Toast.makeText(context, "图片已保存", Toast.LENGTH_SHORT).show()
                    }

                    override fun onPermissionDenied() {
                        DialogFactory.createPermissionDialog(context, "保存二维码需要访问本地相册").show()
                    }
                }
        )
    }

    fun setData(datas: ArrayList<InstructionsType>){
        // Keeps the caller's list itself and rebinds every row, so the step numbers and layouts
        // all refresh.
        this.datas = datas
        notifyDataSetChanged()
    }

    fun setTaskProcess(data: List<TaskProcess>){
        // The cast throws ClassCastException if the list passed in is not an ArrayList at runtime.
        // No refresh is triggered, because rows read this list when they are bound and when they
        // are clicked.
        taskProcesses = data as ArrayList
    }

    /**
     * Only state 0 lets a task action run. Any other state shows a toast saying why and returns
     * false, so callers need no message of their own.
     */
    internal fun canDoTask(): Boolean {
        when(taskState){
            0 -> return true
            //审核中
            4 -> Toast.makeText(context, "任务审核中", Toast.LENGTH_SHORT).show()
            else -> Toast.makeText(context, "请先报名后再进行任务", Toast.LENGTH_SHORT).show()
        }
        return false
    }
}
