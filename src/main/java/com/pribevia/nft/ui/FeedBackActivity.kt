/*
 * Collects a written description and picked images, uploads each image through UploadViewModel,
 * then sends the returned ids with the text as one feedback request. The same screen handles
 * reports when the intent's "from" extra is "report". In that case the title and the success toast
 * change, and the intent's reportUserId goes into the request. onNext runs the whole
 * upload-then-submit chain under a loading dialog. handleSubmitResult closes the screen only on an
 * ok result.
 */
package com.pribevia.nft.ui

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import autodispose2.androidx.lifecycle.autoDispose
import com.luck.picture.lib.config.PictureMimeType
import com.pribevia.nft.R
import com.pribevia.nft.api.ApiResult
import com.pribevia.nft.api.ApiService
import com.pribevia.nft.api.RxLoadingTransformer
import com.pribevia.nft.base.BaseActivity
import com.pribevia.nft.databinding.PublishPostBindingBase
import com.pribevia.nft.entity.RequestFeedBack
import com.pribevia.nft.face.UploadViewModel
import com.pribevia.nft.ui.adapter.UploadPhotoAdapter
import com.pribevia.nft.ui.decoration.SpaceItemDecoration
import com.pribevia.nft.ui.dialog.LoadingDialog
import com.pribevia.nft.util.ToastUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

class FeedBackActivity :
    BaseActivity<PublishPostBindingBase>(R.layout.activity_feed_back, "反馈中心") {

    private val viewModel by lazy {
        ViewModelProvider(this).get(UploadViewModel::class.java) //绑定view model
    }

    private val imageAdapter = UploadPhotoAdapter(3, 1, PictureMimeType.ofImage())

    /**
     * Read once on first use; when the extra is absent it is null, and the screen behaves as plain
     * feedback.
     */
    private val fromSource by lazy { intent.getStringExtra("from") }
    /**
     * May be null; it is passed unchanged into the request as reported_user_id.
     */
    private val reportUserId by lazy { intent.getStringExtra("reportUserId") }

    override fun initViews() {
        if (fromSource == "report") {
            // The toolbar shows its own title view (BaseActivity hides the action bar title).
            toolbar.findViewById<TextView>(R.id.customTitle)?.text = "举报"
        }

        bindingView.imageList.adapter = imageAdapter
        bindingView.imageList.addItemDecoration(
            SpaceItemDecoration(
                0, 0, 0, 0,
                10, 10
            )
        )
    }

    fun onNext(v: View) {
        val text = bindingView.editText.text.toString()
        // Whitespace-only text is rejected here, but the request later sends the untrimmed text.
        if (text.trim().isEmpty()) {
            ToastUtils.show("请描述您要反馈的问题")
            return
        }
        // Items whose id is 0 are left out. With no images left, fromIterable completes at once,
        // toList emits an empty list, and feedback is still submitted with no ids.
        val photos = imageAdapter.data
            .filter { it.id != 0L }
            .map { it.url }

        // 上传图片 --> 成功 --> 发帖 --> 发送成功 --> finish

        RxLoadingTransformer.INSTANCE.applySchedulers(Observable.fromIterable(photos))
            .doOnSubscribe { showLoading(it) }
            .flatMap { uploadImage(it) }
            .toList().toObservable()
            .flatMap { addPost(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { dismissLoading() }
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe { handleSubmitResult(it) }
    }

    /**
     * A result that is not ok leaves the screen open with no message; the loading dialog has
     * already been closed by doFinally.
     */
    private fun handleSubmitResult(result: ApiResult<Any>) {
        if (result.isOk()) {
            val msg = "已提交" + if (fromSource == "report") {
                "举报"
            } else {
                "反馈"
            }
            ToastUtils.show(msg)
            finish()
        }
    }

    /**
     * Runs from doFinally, so the dialog closes after success, after error, or on disposal at
     * ON_DESTROY.
     */
    private fun dismissLoading() {
        LoadingDialog.controller.dismissLoading()
    }

    private fun showLoading(disposable: Disposable) {
        LoadingDialog.controller.showLoading()
    }

    /**
     * flatMap in onNext subscribes to these uploads concurrently, so ids reach addPost in
     * completion order, which can differ from the adapter's order.
     */
    private fun uploadImage(imagePath: String): Observable<String> {
        // 上图片
        return viewModel.upload(imagePath)
    }

    /**
     * The description is read again from the edit text when this runs; report_type is always "0"
     * here.
     */
    private fun addPost(fileIds: List<String>): Observable<ApiResult<Any>> {
        return ApiService.holder.api.submitFeedback(
            RequestFeedBack(
                report_type = "0",
                desc = bindingView.editText.text.toString(),
                imgs = fileIds.toList(),
                reported_user_id = reportUserId
            )
        )
    }
}
