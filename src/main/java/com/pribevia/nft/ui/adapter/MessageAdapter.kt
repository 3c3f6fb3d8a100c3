/*
 * Renders a chat list of V2TIMMessageWrapper items in two layouts, with up-fetch support. Type 100
 * is an ordinary message and type 102 a system tip. A full bind sets sender side, read-receipt
 * text, date visibility, avatar and a body chosen by element type. The payload overload updates
 * only send status or read receipt on an already bound row without redoing the layout. Date
 * visibility depends on the item at the previous position, and the view model decides it.
 */
package com.pribevia.nft.ui.adapter

import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.databinding.ViewDataBinding
import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.UpFetchModule
import com.pribevia.nft.R
import com.pribevia.nft.entity.V2TIMMessageWrapper
import com.pribevia.nft.databinding.ItemMessageBinding
import com.pribevia.nft.databinding.ItemMessageTipBinding
import com.pribevia.nft.util.ToastUtils
import com.pribevia.nft.util.TimeUtils
import com.pribevia.nft.face.ImLoginViewModel
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.component.face.FaceManager

class MessageAdapter(private var viewModel: ImLoginViewModel, private val showReadReceipt: Boolean) :
    BaseMultiItemQuickAdapter<V2TIMMessageWrapper, BaseViewHolder>(), UpFetchModule {

    init {
        // 添加多布局
        addItemType(100, R.layout.item_message)
        addItemType(102, R.layout.item_message_tip)
    }

    /**
     * Puts the content view's current text on the system clipboard and shows a toast. Returning
     * true consumes the long press.
     */
    private fun copyMessageText(binding: ItemMessageBinding, v: View): Boolean {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 将文本内容放到系统剪贴板里。
        cm.text = binding.tvContent.text
        ToastUtils.show("已复制")
        return true

    }

    override fun convert(helper: BaseViewHolder, item: V2TIMMessageWrapper) {
        // 禁止 item 复用
        helper.setIsRecyclable(false)
        // The first message always shows its date. Later ones take their
        // visibility from the view model, which compares them with the previous message.
        var timeVisibility = View.VISIBLE
        // At position 0 there is no previous message to compare with, so the date stays visible.
        if (helper.absoluteAdapterPosition > 0) {
            timeVisibility = viewModel.getTimeGapFlag(
                item.value,
                getItem(helper.absoluteAdapterPosition - 1).value
            )
        }

        if (item.itemType == 102) {
            // 系统文本 item
            val itemTipBinding = DataBindingUtil.bind<ViewDataBinding>(helper.itemView) as ItemMessageTipBinding
            itemTipBinding.value = item.value
            itemTipBinding.executePendingBindings()
            // A tip is shown only when its custom element's description is "notify", by decoding
            // the data bytes as UTF-8. Any other tip gets a fixed unsupported-message text.
            if (item.value.customElem.description == "notify") {
                itemTipBinding.tvContent.text = String(item.value.customElem.data, Charsets.UTF_8)
            } else {
                itemTipBinding.tvContent.text = "暂不支持该消息"
            }
        } else {
            val msgBinding = DataBindingUtil.bind<ViewDataBinding>(helper.itemView) as ItemMessageBinding
            msgBinding.executePendingBindings()
            // Own messages are laid out left-to-right and others right-to-left, which mirrors the
            // same layout so avatar and bubble swap sides. Own messages also lose any avatar click
            // listener.
            if (item.value.isSelf) {

                msgBinding.root.layoutDirection = View.LAYOUT_DIRECTION_LTR
                msgBinding.cover.setOnClickListener(null)
                // The read-state view is made visible only when showReadReceipt is set, but its
                // text is updated from isPeerRead either way.
                if (showReadReceipt) {
                    msgBinding.tvMsgState.visibility = View.VISIBLE
                }
                if (item.value.isPeerRead) {
                    msgBinding.tvMsgState.text = "已读"
                } else {
                    msgBinding.tvMsgState.text = "未读"
                }
            } else {
                // Messages from others never show a read state.
                msgBinding.tvMsgState.visibility = View.GONE
                msgBinding.root.layoutDirection = View.LAYOUT_DIRECTION_RTL
                val userID = item.value.userID
                if (userID.contains("admin")) {
                }
            }
            msgBinding.tvContent.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            msgBinding.tvDate.text = TimeUtils.formatDateTime(item.value.timestamp)
            msgBinding.tvDate.visibility = timeVisibility
            Glide.with(context).load(item.value.faceUrl).circleCrop()
                .placeholder(R.drawable.ic_def_round_image).into(msgBinding.cover)

            // These two views are always hidden, since only text and image bodies are filled
            // below.
            msgBinding.extraView.visibility = View.GONE
            msgBinding.imgFile.visibility = View.GONE

            if (item.value.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                msgBinding.tvContent.visibility = View.VISIBLE// 文本消息
                msgBinding.ivPhoto.visibility = View.GONE

                FaceManager.handlerEmojiText(msgBinding.tvContent, item.value.textElem.text, false)
            } else if (item.value.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                msgBinding.ivPhoto.visibility = View.VISIBLE // 图片消息
                msgBinding.tvContent.visibility = View.GONE
                // Only the third entry of imageList is loaded, and only when at least three
                // entries exist. Otherwise nothing is loaded into the photo view.
                if (item.value.imageElem.imageList.isNotEmpty() && item.value.imageElem.imageList.size > 2) {
                    Glide.with(context).load(item.value.imageElem.imageList[2].url)
                        .placeholder(R.drawable.ic_def_pic_4_3).centerCrop().into(msgBinding.ivPhoto)
                }
            } else {
                msgBinding.tvContent.visibility = View.VISIBLE
                msgBinding.tvContent.text = "[暂不支持的消息类型]"
            }
            // The long-press copy is attached for image messages too, where the content view is
            // hidden.
            msgBinding.tvContent.setOnLongClickListener { v: View -> copyMessageText(msgBinding, v) }
        }
    }

    /**
     * Partial-update path. It reads the binding made by a full bind, so the row must have been
     * fully bound once. Tip rows are skipped and an empty payload list changes nothing.
     */
    override fun convert(helper: BaseViewHolder, item: V2TIMMessageWrapper, payloads: List<Any>) {
        if (payloads.isNotEmpty()) {
            if (item.itemType == 102) {
                return
            }
            // getBinding returns the binding already attached to the view and null if there is
            // none, in which case this cast throws.
            val msgBinding = DataBindingUtil.getBinding<ViewDataBinding>(helper.itemView) as ItemMessageBinding
            msgBinding.executePendingBindings()
            // "status" is checked before "receipt", so a payload list holding both updates only
            // the send-status views.
            if (payloads.contains("status")) {
                when (item.value.status) {
                    V2TIMMessage.V2TIM_MSG_STATUS_SENDING -> {// 正在发送
                        msgBinding.sending.visibility = View.VISIBLE
                        msgBinding.sendFail.visibility = View.GONE
                    }
                    V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC -> { // 发送成功
                        msgBinding.sending.visibility = View.GONE
                        msgBinding.sendFail.visibility = View.GONE
                    }

                    V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL -> {
                        msgBinding.sending.visibility = View.GONE // 发送失败
                        msgBinding.sendFail.visibility = View.VISIBLE
                    }
                    else -> {
                    }
                }
            } else if (payloads.contains("receipt")) {
                // A receipt payload marks the row read without checking isPeerRead again.
                helper.getView<TextView>(R.id.tvMsgState).text = "已读"
            }
        }
    }
}
