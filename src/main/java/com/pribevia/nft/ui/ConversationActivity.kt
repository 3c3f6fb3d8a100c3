/*
 * Runs a one-to-one chat screen on the Tencent IM SDK. It loads history in pages of 15 as the list
 * is pulled to the top, appends incoming messages, and sends text and image messages, showing each
 * one at once and updating its row when the send callbacks arrive. initViews reads the intent
 * extras, builds the adapter, restores the saved draft, registers msgListener and then triggers
 * the first history load. lastMessage is the shared paging cursor: history pages move it back, and
 * a message sent into an empty list sets it. The emoji and "more" panels share the more_groups
 * container and the faceFragment and morePanel fields, and hidePanels clears both. The draft is
 * saved in onPause and the listener is removed in onDestroy.
 */
package com.pribevia.nft.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import autodispose2.androidx.lifecycle.autoDispose
import com.chad.library.adapter.base.listener.OnUpFetchListener
import com.luck.picture.lib.config.PictureMimeType
import com.pribevia.nft.R
import com.pribevia.nft.api.RxLoadingTransformer
import com.pribevia.nft.databinding.AbstractChatInputBinding
import com.pribevia.nft.entity.UserEntity
import com.pribevia.nft.entity.V2TIMMessageWrapper
import com.pribevia.nft.base.BaseActivity
import com.pribevia.nft.face.ImLoginViewModel
import com.pribevia.nft.picture.PictureSelectorHelper
import com.pribevia.nft.prefs.UserPrefs
import com.pribevia.nft.ui.adapter.MessageAdapter
import com.pribevia.nft.ui.fragment.InputPanelFragment
import com.pribevia.nft.util.DisplayUtils
import com.pribevia.nft.widget.KeyboardLinearLayout
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.component.face.Emoji
import com.tencent.qcloud.tim.uikit.component.face.FaceFragment
import com.tencent.qcloud.tim.uikit.component.face.FaceManager
import io.reactivex.rxjava3.core.Observable
import java.io.File
import timber.log.Timber

/**
 * Implements OnUpFetchListener so the adapter's up-fetch module calls onUpFetch when the list is
 * pulled past its top, which pages in older history.
 */
class ConversationActivity : BaseActivity<AbstractChatInputBinding>(R.layout.activity_conversation, ""),
    OnUpFetchListener {
    /**
     * True when the other party's id equals the logged-in user's id; initViews then forces the
     * input bar visible and shows the invite code.
     */
    private var isSelfConversation = false
    /**
     * Kept in sync by the keyboard listener; onFaceButtonClick reads it to decide whether to wait
     * for the keyboard to close before adding the emoji panel.
     */
    private var isKeyboardShown = false
    /**
     * A non-null value means the emoji panel counts as open; onBackPressed and hidePanels test
     * this field rather than the fragment manager.
     */
    private var faceFragment: FaceFragment? = null
    /**
     * Same role as faceFragment for the "more" panel. Opening either panel nulls the other field,
     * and both use replace on the same container, so only one is shown at a time.
     */
    private var morePanel: InputPanelFragment? = null
    /**
     * Cursor handed to getC2CHistoryMessageList. It stays null until the first history page or the
     * first message sent into an empty list sets it.
     */
    private var lastMessage: V2TIMMessage? = null
    /**
     * Held so onDestroy can unregister the exact instance that was added.
     */
    private var msgListener: V2TIMAdvancedMsgListener? = null
    /**
     * Scoped to this activity. Its statusMessage supplies the text to send, and its sendMessage
     * delivers both text and image messages.
     */
    val viewModel by lazy {
        ViewModelProvider(this).get(
            ImLoginViewModel::class.java
        )
    }

    var oppositeUserId = ""
        private set
    lateinit var showName: String
    lateinit var adapter: MessageAdapter

    /**
     * Each file picked from the camera becomes an image message. The subscription is disposed at
     * ON_DESTROY, so a late result is not delivered into a destroyed screen.
     */
    private fun takePhoto() {
        PictureSelectorHelper.instance.pickFromCamera(this, PictureMimeType.ofImage())
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe { file ->

                sendImageMessage(file)
            }
    }

    private fun pickImageFromAlbum() {
        PictureSelectorHelper.instance.pickFromGallery(this, PictureMimeType.ofImage())
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe { file ->
                sendImageMessage(file)
            }

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initViews() {
        // The `!!` on each extra throws if it is missing; start always puts all three extras.
        showName = this.intent.getStringExtra("showName")!!
        oppositeUserId = this.intent.getStringExtra("oppositeUserId")!!
        setWx(this.intent.getStringExtra("wx")!!)
        initToolbar(showName)
        viewModel.setReceiverId(oppositeUserId)
        this.adapter = MessageAdapter(viewModel, false)
        adapter.animationEnable = true
        adapter.upFetchModule.isUpFetchEnable = true
        adapter.upFetchModule.setOnUpFetchListener(this)
        bindingView.messageList.adapter = adapter
        bindingView.viewModel = viewModel
        isSelfConversation = UserPrefs.getInstance().id == oppositeUserId
        // Ids containing "admin" get no input bar. Because the self check runs next, a self
        // conversation whose id contains "admin" still shows the bar.
        if (oppositeUserId.contains("admin")) {
            bindingView.inputBar.visibility = View.GONE
            setCurrentUser(UserEntity())

        }
        if (isSelfConversation) {
            bindingView.inputBar.visibility = View.VISIBLE
            // The invite code title appears only when the stored code is non-empty; otherwise
            // titleText keeps its layout visibility.
            UserPrefs.getInstance().inviteCode.let {
                if (it.isNotEmpty()) {
                    bindingView.titleText.visibility = View.VISIBLE
                    bindingView.titleText.text = it
                }
            }

            viewModel.loadUserInfo(this)

        }
        // The conversation id is "c2c_" followed by the user id, the same format onPause uses, so
        // the draft saved there is restored here; for example user "42" maps to "c2c_42". Errors
        // are ignored and leave the input empty.
        V2TIMManager.getConversationManager().getConversation(
            String.format("c2c_%s", oppositeUserId),
            object : V2TIMValueCallback<V2TIMConversation?> {
                override fun onError(code: Int, desc: String?) {

                }

                override fun onSuccess(v2TimConversation: V2TIMConversation?) {
                    if (v2TimConversation != null) {
                        val draftText = v2TimConversation.draftText
                        if (draftText != null) {
                            FaceManager.handlerEmojiText(bindingView.inputEdit, draftText, false)
                        }
                    }
                }
            })
        // Returns true for every action, so non-send IME actions are consumed as well, and only
        // IME_ACTION_SEND sends.
        bindingView.inputEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendTextMessage()
            }
            true
        }
        bindingView.inputEdit.setOnClickListener { v -> hidePanels() }
        // Swaps the left ("more") and right (send) buttons as the keyboard appears and disappears.
        // The 100 ms delay on show lets the layout resize before scrolling to the newest row.
        bindingView.keyboardLayout.setKeyBoardChangeListener(object :
            KeyboardLinearLayout.KeyboardChangeListener {
            override fun onKeyBoardHidden() {
                scrollToLatestMessage()
                isKeyboardShown = false
                bindingView.rightButton.visibility = View.GONE
                bindingView.leftButton.visibility = View.VISIBLE
            }

            override fun onKeyBoardShow() {
                isKeyboardShown = true
                hidePanels()
                bindingView.root.postDelayed({
                    bindingView.rightButton.visibility = View.VISIBLE
                    bindingView.leftButton.visibility = View.GONE
                    scrollToLatestMessage()
                }, 100)
            }
        })
        // Starting a drag on the list closes both the keyboard and any open panel.
        bindingView.messageList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    DisplayUtils.hideKeyboard(this@ConversationActivity)
                    hidePanels()
                }
            }
        })
        msgListener = object : V2TIMAdvancedMsgListener() {
            override fun onRecvMessageModified(v2TIMMessage: V2TIMMessage?) {
                super.onRecvMessageModified(v2TIMMessage)
            }

            // Only messages whose userID matches this conversation are handled. Custom messages
            // with data are inserted at the top only when their description is "notify", and any
            // other such custom message is dropped. Every other message is appended at the bottom.
            override fun onRecvNewMessage(msg: V2TIMMessage) {
                if (msg.userID != oppositeUserId) {
                    return
                }
                if (msg.customElem != null && msg.customElem.data != null) {
                    if (msg.customElem.description == "notify") {

                        adapter.addData(0, V2TIMMessageWrapper(msg))
                        scrollToLatestMessage()
                    }
                } else {
                    adapter.addData(V2TIMMessageWrapper(msg))
                    scrollToLatestMessage()
                }
            }

            override fun onRecvMessageRevoked(msgID: String?) {
                super.onRecvMessageRevoked(msgID)
            }

            override fun onRecvC2CReadReceipt(list: List<V2TIMMessageReceipt>?) {
                super.onRecvC2CReadReceipt(list)
                // Any non-empty receipt list rebinds every row with the "receipt" payload, so rows
                // can refresh read state without a full rebind.
                if (!list.isNullOrEmpty()) {
                    adapter.notifyItemRangeChanged(0, adapter.itemCount, "receipt")
                }

            }


        }
        // Registered only after the adapter exists, because the callbacks write into it.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(msgListener)
        bindingView.centerButton.setOnClickListener { v -> onFaceButtonClick(v) }
        bindingView.leftButton.setOnClickListener { v -> onMoreButtonClick(v) }
        bindingView.rightButton.setOnClickListener { v -> onSendClick(v) }
        // Loads the first history page; with an empty adapter this goes down the setNewInstance
        // branch.
        onUpFetch()

    }

    override fun onBackPressed() {
        // Back first closes any open panel, and leaves the screen only when neither panel field is
        // set.
        if (faceFragment == null && morePanel == null) {
            super.onBackPressed()
        } else {
            hidePanels()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener so incoming messages stop reaching this destroyed activity's
        // adapter.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener)
    }

    /**
     * Saves the current input as the draft on every pause, including empty text, under the same
     * "c2c_" id that initViews reads.
     */
    override fun onPause() {
        super.onPause()
        //保存消息草稿
        V2TIMManager.getConversationManager().setConversationDraft(
            String.format("c2c_%s", oppositeUserId),
            bindingView.inputEdit.getText().toString(),
            DraftSaveCallback()
        )
    }

    /**
     * Removes whichever panels are open, restores the "more" button, and moves the panel container
     * back down by 250 dp.
     */
    private fun hidePanels() {
        if (faceFragment != null) {
            supportFragmentManager.beginTransaction().remove(faceFragment!!).commit()
        }
        if (morePanel != null) {
            supportFragmentManager.beginTransaction().remove(morePanel!!).commit()
        }
        faceFragment = null
        morePanel = null
        bindingView.rightButton.visibility = View.GONE
        bindingView.leftButton.visibility = View.VISIBLE

        resetBottomOffset()
    }

    private fun onFaceButtonClick(v: View?) {
        if (faceFragment == null) {
            // 显示表情面板
            faceFragment = FaceFragment.Instance()
            // The replace below also removes the "more" panel from the shared container, so its
            // field is cleared to match.
            morePanel = null
            if (isKeyboardShown) {
                // 如果键盘显示，则先隐藏键盘再显示表情
                DisplayUtils.hideKeyboard(this)
                // The panel is added after the keyboard has had 100 ms to close, so both do not
                // take space at once.
                // Panels hidden within those 100 ms clear faceFragment, and nothing is added then.
                bindingView.root.postDelayed({
                    faceFragment?.let {
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.more_groups, it)
                            .commit()
                    }
                }, 100)
            } else {
                // 直接显示表情面板
                supportFragmentManager.beginTransaction()
                    .replace(R.id.more_groups, faceFragment!!)
                    .commit()
            }
            // Animates the container from its 250 dp offset back to 0 so the panel slides into
            // view.
            raiseBottomLayout()
            // 将焦点给输入框
            bindingView.inputEdit.requestFocus()
            bindingView.root.postDelayed({
                // 显示发送按钮并隐藏更多按钮
                bindingView.rightButton.visibility = View.VISIBLE
                bindingView.leftButton.visibility = View.GONE

                scrollToLatestMessage() // 滚动到最新的消息
            }, 100)
            faceFragment!!.setListener(object : FaceFragment.OnEmojiClickListener {
                override fun onEmojiClick(emoji: Emoji?) {
                    // 处理表情点击事件
                    val index = bindingView.inputEdit.getSelectionStart()
                    val editable: Editable = bindingView.inputEdit.getText()
                    // Inserts the emoji's text code at the cursor, then re-renders the whole input
                    // through FaceManager.
                    editable.insert(index, emoji!!.getFilter())
                    FaceManager.handlerEmojiText(bindingView.inputEdit, editable.toString(), true)

                }

                override fun onEmojiDelete() {
                    // 处理删除表情事件
                    val index = bindingView.inputEdit.getSelectionStart()
                    val editable: Editable = bindingView.inputEdit.getText()
                    if (index <= 0) {
                        return  // 光标前没有内容
                    }
                    // Deletes a whole bracketed face code in one step. For "hi[abc]" with the
                    // cursor at 7: the char at 6 is ']', the scan from 5 finds '[' at 2, and
                    // "[abc]" (2 to 7) is deleted if FaceManager accepts it; otherwise only ']' is
                    // deleted.
                    if (editable.get(index - 1) == ']') { // 判断是否是自定义表情
                        var i = index - 2
                        // 向前查找与 ']' 对应的 '['
                        while (i >= 0 && editable.get(i) != '[') {
                            i--
                        }
                        // i < 0 means no '[' was found before the cursor, so it falls through to a
                        // single-character delete.
                        if (i >= 0) {
                            val value = editable.subSequence(i, index)
                            val isCustom = FaceManager.isFaceChar(value.toString())
                            if (isCustom) {
                                editable.delete(i, index) // 删除这个自定义表情
                                return
                            }
                        }
                    }
                    // 否则按一个字符删除
                    editable.delete(index - 1, index)
                }

                override fun onCustomFaceClick(groupID: Int, emoji: Emoji?) {
                }
            })
        } else {
            // 隐藏表情面板
            supportFragmentManager.beginTransaction().remove(faceFragment!!).commit()
            faceFragment = null
            bindingView.rightButton.visibility = View.GONE
            bindingView.leftButton.visibility = View.VISIBLE
            resetBottomOffset()
        }
    }

    /**
     * Opens or closes the "more" panel. The keyboard is hidden first in both cases, and the panel
     * is added without waiting for the keyboard to close.
     */
    private fun onMoreButtonClick(v: View?) {
        DisplayUtils.hideKeyboard(this)

        if (morePanel == null) {
            // 显示更多面板
            morePanel = InputPanelFragment.newInstance()
            faceFragment = null
            DisplayUtils.hideKeyboard(this)
            supportFragmentManager.beginTransaction()
                .replace(R.id.more_groups, morePanel!!)
                .commit()
            raiseBottomLayout()
            bindingView.root.postDelayed({
                scrollToLatestMessage() // 滚动到最新的消息
            }, 100)
            // The panel reports an action code: 1 picks from the album, 2 opens the camera, and
            // any other value does nothing. The picker starts from a subscription disposed at
            // ON_DESTROY.
            morePanel!!.setListener { type ->
                RxLoadingTransformer.INSTANCE.applySchedulers(Observable.just(true))
                    .filter { it }
                    .autoDispose(this@ConversationActivity, Lifecycle.Event.ON_DESTROY)
                    .subscribe {
                        when (type) {
                            1 -> {
                                pickImageFromAlbum()
                            }
                            2 -> {
                                takePhoto()
                            }
                        }


                    }
            }
        } else {
            // 隐藏更多面板
            supportFragmentManager.beginTransaction().remove(morePanel!!).commit()
            morePanel = null
            resetBottomOffset() // 重置底部偏移
        }
    }

    private fun onSendClick(v: View?) {
        sendTextMessage()
    }

    /**
     * Shows the image row at once with status sending. The SDK result then either replaces the
     * row, marks it failed, or marks it succeeded when progress reaches 100.
     */
    private fun sendImageMessage(file: File) {
        val message = V2TIMManager.getMessageManager().createImageMessage(file.absolutePath)
        // With an empty list there is no history cursor yet, so this message becomes it and the
        // next up-fetch pages from before it.
        if (adapter.data.isEmpty()) {
            lastMessage = message
        }
        message.message.messageStatus = V2TIMMessage.V2TIM_MSG_STATUS_SENDING
        val sendItem = V2TIMMessageWrapper(message)
        adapter.addData(sendItem)
        bindingView.root.postDelayed({ scrollToLatestMessage() }, 100)
        // itemCount - 1 is the row just appended, rebound with the "status" payload.
        adapter.notifyItemChanged(adapter.itemCount - 1, "status")
        // Delivery goes through the view model. Rows may be inserted at the top meanwhile, so the
        // callbacks look up the sent row's current position.
        viewModel.sendMessage(message, object : V2TIMSendCallback<V2TIMMessage?> {
            override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                val sendItemPos = adapter.getItemPosition(sendItem)
                // The whole wrapper in the data list is replaced by one built from the SDK's
                // returned message, then the row is fully rebound.
                adapter.data[sendItemPos] = V2TIMMessageWrapper(v2TIMMessage!!)
                adapter.notifyItemChanged(sendItemPos)
            }

            override fun onError(errCode: Int, errMsg: String?) {
                println("code = [$errCode], desc = [$errMsg]")
                message.message.messageStatus = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL
                adapter.notifyItemChanged(adapter.getItemPosition(sendItem), "status")
            }

            override fun onProgress(progress: Int) {
                Timber.d("sending progress====>>>$progress")
                if (progress == 100) {
                    message.message.messageStatus = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC
                    adapter.notifyItemChanged(adapter.getItemPosition(sendItem), "status")
                }
            }
        })

    }

    private fun sendTextMessage() {
        // Whitespace-only input is ignored. statusMessage must hold a value here, or `!!` throws.
        if (viewModel.statusMessage.value!!.trim().isEmpty()) {
            return
        }
        // The text comes from viewModel.statusMessage, not from reading inputEdit directly.
        val message = V2TIMManager.getMessageManager().createTextMessage(
            viewModel.statusMessage.value!!
        )
        // Same cursor rule as in sendImageMessage: the first message in an empty list seeds
        // lastMessage.
        if (adapter.data.isEmpty()) {
            lastMessage = message
        }
        // The appended item is captured for the send callbacks below, which look up its current
        // position, since rows may be inserted at the top before they run.
        val sendItem = V2TIMMessageWrapper(message)
        adapter.addData(sendItem)
        // Cleared after the message has been built from the text, so what is sent is not affected.
        bindingView.inputEdit.editableText.clear()
        viewModel.sendMessage(message, object : V2TIMSendCallback<V2TIMMessage?> {
            override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                // The wrapper is updated in place, unlike the image path, so its position stays
                // valid for the rebind below.
                sendItem.value = v2TIMMessage!!


                adapter.notifyItemChanged(adapter.getItemPosition(sendItem), "status")
                scrollToLatestMessage()

            }

            override fun onError(errCode: Int, errMsg: String?) {
                println("code = [$errCode], desc = [$errMsg]")
                sendItem.value.message.messageStatus = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL
                adapter.notifyItemChanged(adapter.getItemPosition(sendItem), "status")
            }

            override fun onProgress(progress: Int) {
            }
        })


    }


    /**
     * Slides the panel container to its resting position, 0 translation.
     */
    private fun raiseBottomLayout() {
        bindingView.moreGroups.animate().translationY(0f).start()
    }

    private fun resetBottomOffset() {
        // Pushes the panel container 250 dp below its resting position, out of view.
        bindingView.moreGroups.translationY = DisplayUtils.dp2px(this, 250f).toFloat()
    }

    /**
     * Only logs success; a failed draft save is ignored.
     */
    class DraftSaveCallback : V2TIMCallback {
        override fun onSuccess() {
            Timber.d("保存草稿成功")
        }

        override fun onError(code: Int, desc: String?) {
        }
    }

    /**
     * Shows the last row, the newest message. Int.MIN_VALUE is LinearLayoutManager's
     * invalid-offset value, so no explicit offset is applied.
     */
    private fun scrollToLatestMessage() {
        (bindingView.messageList.layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(
                adapter.itemCount - 1, Int.MIN_VALUE
            )
    }

    fun setCurrentUser(user: UserEntity) {


    }

    fun setWx(wx: String) {
    }

    /**
     * Moves the history cursor; onUpFetch calls this with the oldest message of each page it
     * loads.
     */
    fun setLastMessage(lastMessage: V2TIMMessage?) {
        this.lastMessage = lastMessage
    }


    override fun onUpFetch() {
        // The isUpFetching flag stops overlapping loads, and every callback path below resets it.
        if (!adapter.upFetchModule.isUpFetching && adapter.upFetchModule.isUpFetchEnable) {
            adapter.upFetchModule.isUpFetching = true
            // Asks for up to 15 messages older than lastMessage.
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(
                oppositeUserId, 15, lastMessage,
                object : V2TIMValueCallback<List<V2TIMMessage>> {
                    override fun onSuccess(list: List<V2TIMMessage>) {
                        Timber.d("list.size===>>>>${list.size}")
                        // Each page load also marks the conversation read, and the result of that
                        // call is ignored.
                        V2TIMManager.getMessageManager()
                            .markC2CMessageAsRead(oppositeUserId, object : V2TIMCallback {
                                override fun onSuccess() {
                                }

                                override fun onError(code: Int, desc: String?) {
                                }
                            })
                        // Reversed so the page runs oldest first, matching the list's
                        // top-to-bottom order. items.first() is then the oldest message and
                        // becomes the next cursor.
                        val items = list.reversed().map { V2TIMMessageWrapper(it) }.toMutableList()
                        // First load: the page replaces the data, and the scroll to the bottom
                        // waits 50 ms so the rows can lay out first.
                        if (adapter.data.size == 0) {
                            adapter.setNewInstance(items)
                            bindingView.root.postDelayed(
                                { scrollToLatestMessage() }, 50
                            )
                        } else {
                            if (items.isEmpty()) {
                                // An empty page after the first load means no older history, so
                                // up-fetch is switched off. An empty first load leaves it enabled.
                                adapter.upFetchModule.isUpFetchEnable = false
                            } else {
                                // If the page's oldest message has the same timestamp as the
                                // current top row, the page counts as already shown. Nothing is
                                // inserted and the cursor is left unchanged.
                                if (adapter.getItem(0).value.timestamp == items.first().value.timestamp) {
                                    adapter.upFetchModule.isUpFetching = false
                                    return
                                }

                                // Older messages are prepended, which shifts the positions of rows
                                // already in the list.
                                adapter.addData(0, items)
                            }
                        }
                        if (items.isNotEmpty()) {
                            setLastMessage(items.first().value)
                        }
                        adapter.upFetchModule.isUpFetching = false

                    }

                    override fun onError(code: Int, desc: String) {
                        Timber.e("code = [$code], desc = [$desc]")
                        // Clearing the flag on error lets the next pull retry with the same
                        // cursor.
                        adapter.upFetchModule.isUpFetching = false

                    }
                })
        }
    }

    companion object {
        /**
         * Launches the screen with the three extras that initViews reads with `!!`, so each
         * argument must be a real string.
         */
        fun start(context: Context, oppositeUserId: String, showName: String, wx: String) {
            val intent = Intent(context, ConversationActivity::class.java)
            intent.putExtra("showName", showName)
            intent.putExtra("oppositeUserId", oppositeUserId)
            intent.putExtra("wx", wx)
            context.startActivity(intent)
        }
    }

}
