/*
 * Renders the home screen by building views in code from the reply's sub pages. A carousel sub
 * page fills the one carousel from the layout. A list sub page appends either a titled horizontal
 * row or a single titled image to the vertical container. The hosting context must implement
 * HomeFragmentListener, and clicks and the loaded user are passed up through it. The presenter
 * must be assigned before onResume, because every resume calls start. Sections are only appended
 * here, so each showHome call adds to what is already shown.
 */
package tv.big9.module.otg.core.home

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.synnapps.carouselview.CarouselView
import com.synnapps.carouselview.ViewListener
import tv.big9.module.otg.core.R
import tv.big9.module.otg.core.model.ApiResponse
import tv.big9.module.otg.core.model.ItemInfo
import tv.big9.module.otg.core.model.SubPage
import tv.big9.module.otg.core.model.UserModel
import tv.big9.module.otg.core.player.HomeAdapter
import tv.big9.module.otg.core.util.showToast

class HomeFragment : Fragment(), HomeContract.HomeView {
    interface HomeFragmentListener {
        fun onItemSelected(itemID: String?, itemType: String?, playbackName: String)
        fun onUserLoaded(userModel: UserModel)
    }

    /**
     * Set by the presenter's constructor when it registers itself on this view. Reading it before
     * then throws.
     */
    override lateinit var presenter: HomeContract.HomePresenter

    private lateinit var fragmentListener: HomeFragmentListener
    private lateinit var linearHome: LinearLayout
    private lateinit var carouselHome: CarouselView

    companion object {
        fun create() = HomeFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails on attach if the host lacks the listener, so later callbacks can use
        // fragmentListener without checks.
        if (context !is HomeFragmentListener)
            throw RuntimeException(HomeFragmentListener::class.java.name + " must implement!")

        fragmentListener = context
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the presenter starts again each time the fragment comes back to
        // the foreground.
        presenter.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_home, container, false)

        linearHome = root.findViewById(R.id.linear_home)
        carouselHome = root.findViewById(R.id.carousel_home)

        return root
    }

    override fun showMessage(messageRes: Int) {
        // Shows nothing while the fragment has no context. messageRes must be a string resource
        // id.
        context?.let { getString(messageRes).showToast(it) }
    }

    override fun showUser(userModel: UserModel) {
        fragmentListener.onUserLoaded(userModel)
    }

    override fun showHome(apiModel: ApiResponse) {
        // Sub pages with a null item list are skipped, and a null sub page list adds nothing.
        apiModel.subPages?.forEach { subPage: SubPage ->
            if (subPage.items != null) {
                val imageType: String? = subPage.subPageImageType
                // Matches the image type case-insensitively by substring, with Big checked before
                // Small and both before Portrait. Example: "landscape big banner" gives 1, and
                // unmatched text gives -1. The 0 for a null type is never used, because a null
                // type always takes the single-image path below.
                val displayType = when {
                    imageType == null -> 0
                    imageType.contains("Landscape Big", true) -> 1
                    imageType.contains("Landscape Small", true) -> 2
                    imageType.contains("Portrait", true) -> 3
                    else -> -1
                }

                subPage.items?.let {
                    // Sub page types other than Carousel and List, null included, add nothing.
                    when (subPage.subPageType) {
                        "Carousel" -> {
                            addCarousel(it)
                        }

                        "List" -> {
                            // A list becomes a scrolling row only with more than one item and a
                            // non-null image type. Otherwise only its first item is shown, as a
                            // single titled image.
                            if (it.size > 1 && imageType != null) {
                                addListSection(subPage.subPageName, it, displayType)
                            } else addTitledItem(subPage.subPageName, it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebinds the single carousel view, so a later Carousel sub page replaces the pages and click
     * handler set by an earlier one.
     */
    private fun addCarousel(items: List<ItemInfo>) {
        val viewListener = object : ViewListener {
            override fun setViewForPosition(position: Int): View? {
                // Returns no page view once the fragment has lost its context.
                val context: Context = this@HomeFragment.context ?: return null

                val view = LayoutInflater.from(context).inflate(R.layout.item_carousel, null, false)
                val imageView = view.findViewById<ImageView>(R.id.iv_carousel)

                // Loads the trimmed icon url, with a thumbnail request at 0.6 of the target size.
                Glide.with(context)
                    .load(items[position].itemIcon?.trim())
                    .thumbnail(0.6f)
                    .into(imageView)

                return view
            }
        }

        carouselHome.setViewListener(viewListener)
        carouselHome.setImageClickListener { position: Int ->
            val item: ItemInfo = items[position]
            // Carousel clicks pass "-" as the playback name.
            notifyItemClicked(item, "-")
        }
        // The page count equals the item count, so the positions given to the listener and the
        // click handler index items directly.
        carouselHome.pageCount = items.size
    }

    /**
     * Appends a title row and then a horizontal RecyclerView of the items to the home container.
     */
    private fun addListSection(title: String?, items: List<ItemInfo>, displayType: Int) {

        val textTitle = TextView(context)
        textTitle.text = title

        // setTextAppearance(int) exists only from API 23, so older devices keep the default text
        // style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            textTitle.setTextAppearance(R.style.TextTitle)

        // The dp_16 dimension is read in pixels and truncated to an int for the margins.
        val pxInt = resources.getDimension(R.dimen.dp_16).toInt()
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).also {
            // Sets left and top margins only. These params go on linearList, not on the title
            // itself.
            it.setMargins(pxInt, pxInt, 0, 0)
        }

        val linearList = LinearLayout(context)
        linearList.layoutParams = params
        linearList.addView(textTitle)

        val recyclerHome = RecyclerView(context).also {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            it.isNestedScrollingEnabled = false
            it.setHasFixedSize(true)
            // Row clicks also pass "-" as the playback name.
            it.adapter = HomeAdapter(items, displayType) { item ->
                notifyItemClicked(item, "-")
            }
        }

        linearHome.addView(linearList)
        linearHome.addView(recyclerHome)

    }

    /**
     * Shows the first item as a single titled image. Nothing is added when the title is null or
     * the list is empty.
     */
    private fun addTitledItem(title: String?, items: List<ItemInfo>) {
        title?.let { sectionTitle ->
            val textTitle = TextView(context)
            textTitle.text = title

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                textTitle.setTextAppearance(R.style.TextTitle)

            val px = resources.getDimension(R.dimen.dp_16).toInt()
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).also {
                // Unlike the list title, this title also gets a right margin, and its params are
                // set on the TextView itself.
                it.setMargins(px, px, px, 0)
            }

            textTitle.layoutParams = params

            val view = LayoutInflater.from(context).inflate(R.layout.item_single, null, false)
            val imageView = view.findViewById<ImageView>(R.id.iv_single_image)

            if (items.isNotEmpty()) {
                Glide.with(this)
                    .load(items[0].itemIcon?.trim())
                    .thumbnail(0.6f)
                    .into(imageView)

                // Live sections pass the item icon on as the playback name
                imageView.setOnClickListener {
                    // The match is case-insensitive, so "live tv" qualifies. A null icon is passed
                    // as an empty string.
                    if (sectionTitle.contains("Live", true))
                        notifyItemClicked(items[0], items[0].itemIcon ?: "")
                    else notifyItemClicked(items[0], "-")
                }

                // Both views are added only when there is an item, after its click handler is set.
                linearHome.addView(textTitle)
                linearHome.addView(view)
            }
        }
    }

    /**
     * Every click path ends here. The item id and type may be null and are passed on unchanged.
     */
    private fun notifyItemClicked(item: ItemInfo, playbackName: String) {
        fragmentListener.onItemSelected(item.itemId, item.itemType, playbackName)
    }
}
