/*
 * Shows a full-screen, swipeable viewer for a list of image URLs passed in through Intent extras.
 * The launch overloads pack the URL list, the start index and, optionally, a display mode and a
 * URL-to-description map into an Intent. onCreate reads these back, shows a toast and finishes
 * when the list is null or empty, and otherwise calls initView. initView inflates one PhotoView
 * page per URL, shows a progress bar while each image loads, and attaches everything to a
 * ViewPager. The display mode decides whether the delete button shows and whether the description
 * and tag views follow the current page, and a page-change listener keeps the "n/total" counter in
 * sync.
 */
package com.velvatra.metacollection.android.controller.showimage

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.velvatra.metacollection.android.R
import com.velvatra.metacollection.android.controller.showimage.adapter.ShowImagePagerAdapter
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity
import com.velvatra.metacollection.android.core.utils.ImageLoad
import com.velvatra.metacollection.android.core.view.ViewPagerFix
import com.velvatra.metacollection.android.core.view.XToast
import com.velvatra.metacollection.android.core.view.photoviewerlibrary.photoview.PhotoView

/**
 * 主要用于展示大图
 * 支持左右切换
 */
class ShowImageActivity : BaseActivity() {
    lateinit var indexText: TextView
    private lateinit var deleteImageView: ImageView
    lateinit var aAdapter: ShowImagePagerAdapter
    lateinit var mViewPager: ViewPagerFix
    private lateinit var descFrameLayout: FrameLayout
    lateinit var descTextView: TextView
    lateinit var tagImageView: ImageView
    /**
     * Set only when more than one URL is passed; the single-URL path leaves it null.
     */
    private var mValueList: ArrayList<String>? = null
    /**
     * Keys are image URLs and values are description text, looked up with each page's
     * PhotoView.getImageUrl().
     */
    var mDescMap: HashMap<String, String>? = null
    private var index: Int? = null
    /**
     * Keyed by page position, with entries only for positions 0, 1 and 2, so a lookup for any
     * later page returns null.
     */
    var isShowHighPixelText: Map<Int, Boolean> = mutableMapOf(Pair(0, false), Pair(1, false), Pair(2, false))

    private var valueList: ArrayList<String>? = null
    /**
     * Holds one of the three mode constants; it starts as NOSHOW_ALL and initView overwrites it
     * from the KEY_IS_SHOW extra.
     */
    var isShow = NOSHOW_ALL

    companion object {
        /**
         * Sends no mode, so the activity falls back to NOSHOW_ALL and shows neither the delete
         * button nor the descriptions.
         */
        fun launch(context: Context, urls: ArrayList<String>, index: Int) {
            val intent = Intent(context, ShowImageActivity::class.java)
            intent.putExtra(KEY_LIST, urls)
            intent.putExtra(KEY_LIST_INDEX, index)
            context.startActivity(intent)
        }

        //NOSHOW_ALL = 2
        //SHOW_RECOVER=3
        //SHOW_DELETE =1
        fun launch(context: Context, urls: ArrayList<String>, index: Int, showType : Int) {
            val intent = Intent(context, ShowImageActivity::class.java)
            intent.putExtra(KEY_LIST, urls)
            intent.putExtra(KEY_LIST_INDEX, index)
            intent.putExtra(KEY_IS_SHOW, showType)
            context.startActivity(intent)
        }

        //NOSHOW_ALL = 2
        //SHOW_RECOVER=3
        //SHOW_DELETE =1
        fun launch(context: Context, urls: ArrayList<String>, index: Int, showType: Int, descs: HashMap<String, String>) {
            // The HashMap is Serializable, which lets onCreate read it back with
            // getSerializableExtra.
            val intent = Intent(context, ShowImageActivity::class.java)
            intent.putExtra(KEY_LIST, urls)
            intent.putExtra(KEY_LIST_INDEX, index)
            intent.putExtra(KEY_IS_SHOW, showType)
            intent.putExtra(KEY_DESC, descs)
            context.startActivity(intent)
        }

        fun launch(context: Context, url: String) {
            val intent = Intent(context, ShowImageActivity::class.java)
            // Wraps the single URL in a one-element list with start index 0, so onCreate takes its
            // single-URL branch.
            val list = ArrayList<String>()
            list.add(url)
            intent.putExtra(KEY_LIST, list)
            intent.putExtra(KEY_LIST_INDEX, 0)
            context.startActivity(intent)
        }


        /**
         * These key strings are only identifiers; the launch methods and onCreate must use the
         * same constants for the extras to round-trip.
         */
        const val KEY_LIST = "com.example.asus.ten.controller.image.ShowImageActivity.KEY_LIST"
        const val KEY_DESC = "com.ymstudio.loversign.controller.showimage.KEY_DESC"
        const val KEY_IS_SHOW = "com.ymstudio.loversign.controller.showimage.KEY_IS_SHOW"

        const val KEY_LIST_INDEX = "com.example.asus.ten.controller.image.ShowImageActivity.KEY_LIST_INDEX"

        /**
         * Mode values carried in KEY_IS_SHOW; any other value matches no branch in initView.
         */
        const val NOSHOW_ALL = 2
        const val SHOW_DELETE = 1
        const val SHOW_RECOVER = 3
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class KEYS

    override fun getLayoutId(): Int {
        return R.layout.activity_show_image
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        totalState()
        topReservedSpace(findViewById(R.id.topView))

        tagImageView = findViewById(R.id.tagImageView)

        descFrameLayout = findViewById(R.id.descFrameLayout)
        descTextView = findViewById(R.id.descTextView)

        valueList = intent.getStringArrayListExtra(KEY_LIST)
        // This is an unchecked cast; when the extra is absent the map stays null and no
        // description is ever shown.
        mDescMap = if (intent.getSerializableExtra(KEY_DESC) != null) {
            intent.getSerializableExtra(KEY_DESC) as HashMap<String, String>
        } else {
            null
        }
        // A missing extra gives 0.
        index = intent.getIntExtra(KEY_LIST_INDEX, 0)
        if (valueList == null || this.valueList!!.isEmpty()) {
            XToast.confusing("图片无效")
            finish()
            return
        }
        //如果只有一个Uri则重复一次
        if (this.valueList!!.size == 1) {
            // The range 0..1 is inclusive, so initView runs twice, both times with index 0; any
            // index passed by the caller is ignored when there is one URL.
            for (i in 0..1)
                initView(this.valueList!!, 0)
        } else {
            //展示集合，类似左滑右滑
            mValueList = this.valueList
            initView(mValueList!!, this.index!!)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView(alist: ArrayList<String>, index: Int) {
        mViewPager = findViewById(R.id.view_pager)
        indexText = findViewById(R.id.index_text)
        // With a single page the counter is hidden, though its text is still set, for example to
        // "1/1".
        if (alist.size <= 1) {
            indexText.visibility = View.GONE
        }
        // Shows a one-based position: index 2 with 5 URLs shows "3/5".
        indexText.text = (index + 1).toString() + "/" + alist.size



        deleteImageView = findViewById(R.id.deleteImageView)
        // If the mode matches no branch below, the delete button keeps whatever visibility the
        // layout gives it.
        isShow = intent.getIntExtra(KEY_IS_SHOW, NOSHOW_ALL)

        when(isShow){
            SHOW_DELETE,SHOW_RECOVER->{
                deleteImageView.visibility = View.VISIBLE
            }
            NOSHOW_ALL->{
                deleteImageView.visibility = View.GONE
            }
        }
        deleteImageView.setOnClickListener { }




        // All pages are inflated up front, so the number of views and loads grows with the length
        // of the list.
        val lists = ArrayList<View>()
        for (i in alist.indices) {
            val view = LayoutInflater.from(this).inflate(R.layout.fragment_show_image, null)
            val photo = view.findViewById<PhotoView>(R.id.photo_view)
            // transitionName exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                photo.transitionName = "share_element"
            }
            photo.setBackgroundResource(android.R.color.black)

            photo.setImageUrl(alist[i])

            // A tap anywhere on the photo closes the viewer.
            photo.setOnPhotoTapListener { _, _, _ -> finish() }

            //加载动画
            val bar = view.findViewById<ProgressBar>(R.id.progress_bar)
            // The bar stays visible until the load listener reports either success or an error; an
            // error also shows the message as a toast.
            bar.visibility = View.VISIBLE
            ImageLoad.loadShowImageAnimationListener(this, alist[i], photo, object : ImageLoad.ILoadListener {
                override fun onError(message: String?) {
                    bar.visibility = View.GONE
                    XToast.show(message)
                }

                override fun onSuccess() {
                    bar.visibility = View.GONE
                }
            })
            // In recover mode a long press does nothing; it returns true in every mode so the
            // event is consumed.
            photo.setOnLongClickListener {
                if(intent.getIntExtra(KEY_IS_SHOW,NOSHOW_ALL) != SHOW_RECOVER){
                    saveImage(alist[i])
                }
                true
            }
            lists.add(view)
        }
        aAdapter = ShowImagePagerAdapter()
        aAdapter.viewLists = lists
        mViewPager.adapter = aAdapter
        // Set after the adapter is assigned, so the pager already has pages to move to.
        mViewPager.currentItem = index

        // The listener is added only after currentItem is set, so it never fires for the first
        // page; this block fills in that page's description instead.
        if (mDescMap != null) {
            when(isShow) {
                SHOW_DELETE,SHOW_RECOVER->{
                    val view = aAdapter.viewLists[mViewPager.currentItem]
                    val photo = view.findViewById<PhotoView>(R.id.photo_view)
                    // A missing key and an empty string both count as no description.
                    val photoText = mDescMap!![photo.getImageUrl()]
                    if(TextUtils.isEmpty(photoText)){
                        descTextView.text = ""
                        tagImageView.visibility = View.VISIBLE
                        tagImageView.setOnClickListener { }

                        // With no description the tag icon shows in delete mode but stays hidden
                        // in recover mode.
                        if(isShow == SHOW_RECOVER){
                            tagImageView.visibility = View.GONE
                        }
                    }else{
                        descTextView.text = photoText
                        tagImageView.visibility = View.GONE
                    }
                }
            }
        }

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // For example, selecting position 0 of 3 pages shows "1/3".
                indexText.text = (position + 1).toString() + "/" + aAdapter.viewLists.size
                if(isShowHighPixelText[position] != null) {
                    if (isShowHighPixelText[position]!!) {
                    } else {
                    }
                }

                // Repeats the first-page logic for each newly selected page; in NOSHOW_ALL the
                // description and tag views are left unchanged.
                when(isShow) {
                    SHOW_DELETE,SHOW_RECOVER->{
                        if(mDescMap != null){
                            val view = aAdapter.viewLists[position]
                            val photo = view.findViewById<PhotoView>(R.id.photo_view)
                            val photoText = mDescMap!![photo.getImageUrl()]
                            if(TextUtils.isEmpty(photoText)){
                                descTextView.text = ""
                                tagImageView.visibility = View.VISIBLE
                                tagImageView.setOnClickListener { }

                                if(isShow == SHOW_RECOVER){
                                    tagImageView.visibility = View.GONE
                                }
                            }else{
                                descTextView.text = photoText
                                tagImageView.visibility = View.GONE
                            }
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * Called only from the long-press handler outside recover mode, and its Boolean result is not
     * used there.
     */
    private fun saveImage(string :String) :Boolean{
        return true
    }
}
