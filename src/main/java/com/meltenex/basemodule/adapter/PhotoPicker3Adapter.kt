/*
 * Shows picked images in a RecyclerView grid with an add tile at position 0 until the count
 * reaches limitCount, after which the add tile disappears and every row is an image. The public
 * images list is the only backing data, and getItemCount, getItemViewType and onBindViewHolder
 * each work out the one-row offset by comparing its size with limitCount. Adding and previewing go
 * out through OnItemClickListener. Deletion is handled inside by removeImageByIndex, which picks
 * the notify call that keeps the add tile in step.
 */
package com.meltenex.basemodule.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.meltenex.basemodule.R
import com.meltenex.basemodule.model.ImageBean
import com.meltenex.basemodule.utils.AndroidLifecycleUtils

class PhotoPicker3Adapter(
    private val context: Context,
    private val limitCount: Int,
    private val listener: OnItemClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    val images = arrayListOf<ImageBean>()

    fun addImages(target: ImageBean) {
        images.add(target)
        // Reaching the limit drops the add row and shifts every image up by one, so the whole list
        // is refreshed; below it the new image is a new row after the others.
        if (images.size == limitCount) {
            notifyDataSetChanged()
        } else {
            notifyItemInserted(images.size)
        }
    }

    /**
     * With limitCount 9, no images gives 1 row (only the add tile), 3 images give 4 rows, and 9
     * images give exactly 9 rows with no add tile.
     */
    override fun getItemCount() =
        when {
            images.size == 0 -> 1
            images.size == limitCount -> limitCount
            else -> images.size + 1
        }

    override fun getItemViewType(position: Int): Int {
        // A row count above the image count means the add tile is present, so position 0 is view
        // type 1 and later positions shift back by one into images.
        return if (itemCount > images.size) {
            if (position == 0) 1 else images[position - 1].type
        } else {
            images[position].type
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        //添加分割线
        recyclerView.addItemDecoration(GridSpaceItemDecoration(8, 8, 3))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val view = inflater.inflate(R.layout.item_image_add, parent, false)
            AddViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_image, parent, false)
            PhotoViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //添加按钮的点击事件
        if (images.size < limitCount && position == 0) {
            holder as AddViewHolder
            holder.itemView.setOnClickListener {
                // The remaining slots are computed at click time, so a limit of 9 with 3 images
                // reports 6.
                listener.onAdd(limitCount - images.size, images)
            }
        } else {
            val positionNeed = if (images.size < limitCount) position -1 else position
            holder as PhotoViewHolder
            val item = images[positionNeed]
            // An image without a uri hides its delete button and gets no image load or click
            // handlers here.
            if (item.imageUri == null) {
                holder.delete.visibility = View.GONE
            } else {
                holder.delete.visibility = View.VISIBLE
                if (AndroidLifecycleUtils.canLoadImage(holder.ivPhoto.context)) {
                    // Both disk and memory caching are off, so each bind reloads from the uri, and
                    // thumbnail(0.1f) shows a tenth-size version while the full image loads.
                    val options = RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.ic_rectangle_picture_loading)
                        .error(R.drawable.ic_rectangle_picture_error)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                    Glide.with(context)
                        .load(item.imageUri)
                        .apply(options)
                        .thumbnail(0.1f)
                        .into(holder.ivPhoto)
                }
                //点击预览
                holder.itemView.setOnClickListener {
                    // The index is read from adapterPosition when clicked rather than captured at
                    // bind time, so earlier inserts or removals don't point it at the wrong image.
                    val pos = if (images.size < limitCount) holder.adapterPosition - 1 else holder.adapterPosition
                    listener.onPreview(images,pos)
                }
                //点击删除
                holder.delete.setOnClickListener {
                    val pos = if (images.size < limitCount) holder.adapterPosition - 1 else holder.adapterPosition
                    removeImageByIndex(pos)
                }
            }
        }
    }

    fun removeImageByIndex(index: Int) {
        //在删除前面判断：是否从List<Image>的长度满了 --> 变为不满（为了刷新添加布局）
        val isFormerLong =  images.size == limitCount
        //删除当前Image
        images.removeAt(index)
        //执行必要的动画
        if (isFormerLong) {
            //如果从List<Image>的长度满变到不满（能开始刷新需要显示最后的添加布局）
            //只需刷新一次adapter
            notifyDataSetChanged()
        } else {
            //直接删除对应的ItemView即可
            //因为不刷新adapter前都为加图层局，而且Position=0时是加图层局，所以布局真正要删除的位置为index+1
            notifyItemRemoved(index + 1)
        }
    }

    /**
     * Both callbacks receive the adapter's own images list, not a copy.
     */
    interface OnItemClickListener {
        fun onAdd(remaining: Int, it: MutableList<out ImageBean>)
        fun onPreview(it: MutableList<out ImageBean>,position: Int)
    }

    /**
     * A null view fails here with a NullPointerException because of the non-null assertion.
     */
    class AddViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)

    class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPhoto = itemView.findViewById<ImageView>(R.id.iv_photo)
        val delete = itemView.findViewById<View>(R.id.iv_delete)
    }

}
