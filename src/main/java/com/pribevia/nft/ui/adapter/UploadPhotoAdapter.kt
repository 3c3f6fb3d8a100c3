/*
 * Grid for choosing media to upload. Types 200 and 201 share one layout, with 201 showing a play
 * icon, and a trailing add cell (202) opens the gallery picker. A picked file is inserted before
 * the add cell, optionally flagged through a dialog, recorded in selected and reported to the
 * listener. Removing an item that already existed marks it state 2 in selected. updateAddItem
 * drops the add cell once the data holds maxCount items plus the add cell.
 */
package com.pribevia.nft.ui.adapter

import android.content.DialogInterface
import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribevia.nft.MNApplication
import com.pribevia.nft.R
import com.pribevia.nft.entity.AlbumEntity
import com.pribevia.nft.databinding.MediaItemBinding
import com.pribevia.nft.picture.PictureSelectorHelper
import com.pribevia.nft.util.DialogUtils

import java.io.File
import java.util.Locale

class UploadPhotoAdapter constructor(
    private var maxCount: Int,
    private var pickType: Int,
    private var pickLimit: Int
) :
    BaseMultiItemQuickAdapter<AlbumEntity, BaseViewHolder>() {
    private var listener: PhotoSelectListener? = null
    /**
     * Single placeholder entity that stands for the add cell. It is compared by identity-based
     * lookup in remove and indexOf.
     */
    private var addItem = AlbumEntity()
    /**
     * Collects both newly added items and removed pre-existing items, the latter marked state 2.
     */
    private val selected: MutableList<AlbumEntity> = ArrayList()

    init {
        addItemType(200, R.layout.item_upload_photo)
        addItemType(201, R.layout.item_upload_photo)
        addItemType(202, R.layout.item_upload_add)
        // The add cell is present from construction, so an empty grid still offers it.
        data.apply { add(addItem) }
    }

    override fun setNewInstance(list: MutableList<AlbumEntity>?) {
        if (null != list) {
            // The add cell is appended only below maxCount. For example, maxCount 9 with 8 items
            // becomes 9 entries ending in the add cell, while 9 items get none. A null list passes
            // through unchanged.
            if (list.size < maxCount) {
                list.add(addItem)
            }
        }
        super.setNewInstance(list)
    }

    override fun convert(helper: BaseViewHolder, item: AlbumEntity) {
        if (helper.itemViewType == 202) {
            helper.itemView.visibility = View.VISIBLE
            helper.itemView.setOnClickListener { onAddClicked(it) }
        } else if (helper.itemViewType == 200 || helper.itemViewType == 201) {

            val photoBinding = DataBindingUtil.bind<ViewDataBinding>(helper.itemView) as MediaItemBinding
            photoBinding.executePendingBindings()
            helper.itemView.visibility = View.VISIBLE
            if (helper.itemViewType == 200) {
                photoBinding.playIcon.visibility = View.GONE
            } else {
                photoBinding.playIcon.visibility = View.VISIBLE
            }
            if (item.isPrivate()) {
                photoBinding.hotIcon.visibility = View.VISIBLE
            } else {
                photoBinding.hotIcon.visibility = View.GONE
            }
            Glide.with(context).load(item.url).centerCrop().into(photoBinding.image)
            photoBinding.removeButton.setOnClickListener { onRemoveClicked(item, helper, it) }
        }
    }

    private fun onAddClicked(view: View) {
        openPicker()
    }

    private fun onRemoveClicked(item: AlbumEntity, holder: BaseViewHolder, v: View) {
        // id -1 marks a locally added file, so only items that came with an id are recorded in
        // selected for deletion.
        if (item.id != -1L) {
            item.state = 2
            getSelected().add(item)
        }
        // bindingAdapterPosition is read at click time, so the correct row is removed even after
        // earlier removals shifted positions.
        removeAt(holder.bindingAdapterPosition)
        getListener()?.onPhotoSelected(item)
        updateAddItem()
    }

    private fun updateAddItem() {
        // getDefItemCount counts data entries including the add cell, so maxCount + 1 means the
        // grid is full with the add cell still present.
        if (getDefItemCount() == maxCount + 1) {
            remove(addItem)
        } else {
            if (data.indexOf(addItem) == -1 && getDefItemCount() < maxCount) {
                addData(AlbumEntity())
            }
        }
    }

    fun addPaths(paths: List<String>) {
        if (paths.isNotEmpty()) {
            // Only the first path is used. It serves as both url and cover, and id -1 with state 1
            // marks a new local item.
            val cover = paths.first()
            val uri = paths.first()
            val item = AlbumEntity(url = uri, id = -1L, cover_img = cover, state = 1)
            val name: String = paths.first()
            // A path ending in mp4, in any letter case, gets url_type 3; everything else gets 0.
            if (name.lowercase(Locale.getDefault()).endsWith("mp4")) {
                item.url_type = 3
            } else {
                item.url_type = 0
            }
            // Inserting at count - 1 places the new item just before the add cell, which stays
            // last.
            val index = getDefItemCount() - 1
            addData(index, item)
            // With pickType 0 a dialog asks whether the photo or video is burn-after-reading. The
            // last listener passed to the dialog runs onMediaTypeConfirmed.
            if (pickType == 0) {
                DialogUtils.INSTANCE.showAlertDialog(
                    context,
                    "提示",
                    if (item.url_type == 0) "是否为阅后即焚照片" else "是否为阅后即焚视频",
                    "否",
                    "是", false, null,
                    { dialog, which ->
                        onMediaTypeConfirmed(item, index, dialog, which)
                    })

            }
            updateAddItem()
            selected.add(item)
            listener?.onPhotoAdded(item)
        }
    }

    private fun onMediaTypeConfirmed(item: AlbumEntity, index: Int, dialog: DialogInterface, whichButton: Int) {
        // Confirming maps url_type 0 to 2 and 3 to 5, then redraws the row at the index captured
        // when the item was inserted.
        if (item.url_type == 0) {
            item.url_type = 2
        } else if (item.url_type == 3) {
            item.url_type = 5
        }
        notifyItemChanged(index)
        updateAddItem()
    }

    private fun openPicker() {
        // The current activity held by MNApplication.activityRef must be a FragmentActivity, or
        // the cast fails. Each chosen File flows into addPaths.
        PictureSelectorHelper.instance.pickFromGallery(MNApplication.activityRef?.get() as FragmentActivity, pickLimit)
            .subscribe { onFileChosen(it) }
    }

    private fun onFileChosen(result: File) {
        addPaths(listOf(result.absolutePath))
    }


    fun getListener(): PhotoSelectListener? {
        return listener
    }


    fun getSelected(): MutableList<AlbumEntity> {
        return selected
    }

    interface PhotoSelectListener {
        fun onPhotoSelected(item: AlbumEntity)

        fun onPhotoAdded(item: AlbumEntity)
    }
}
