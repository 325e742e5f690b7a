/*
 * Loads a bundled PDF asset into pdfView when the view is created, with a scroll handle, a spacing
 * of 10 between pages and annotation rendering. The page-change callback keeps pageNumber current,
 * and that value is used as the starting page. Once the document loads, its metadata and bookmark
 * tree are written to the error log. printBookmarksTree walks the tree recursively.
 */
package com.meltenex.workbench.view

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.shockwave.pdfium.PdfDocument
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.workbench.R
import kotlinx.android.synthetic.main.activity_pdf_demo.*

class PdfDemoActivity : BaseActivity<BasePresenter>() {

    companion object {
        @JvmStatic
        fun startActivity(appCompatActivity: AppCompatActivity) {
            appCompatActivity.startActivity(Intent(appCompatActivity, PdfDemoActivity::class.java))
        }
        /**
         * Asset name that the viewer loads.
         */
        const val SAMPLE_FILE = "sample.pdf"
        private val TAG = PdfDemoActivity::class.java.simpleName
    }

    private var pdfFileName: String? = null
    // Starts at 0, the first page, and is updated by the page-change callback. It is held only in
    // memory, so a recreated activity opens at page 0 again.
    private var pageNumber = 0


    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("PDF加载")
            .setElevation(0F)
    }

    override fun getContentView(): Int {
        return R.layout.activity_pdf_demo
    }

    override fun initView(savedInstanceState: Bundle?) {
        displayFromAsset(SAMPLE_FILE)
    }

    private fun displayFromAsset(assetFileName: String?) {
        // Records the requested name in pdfFileName before loading starts.
        pdfFileName = assetFileName
        pdfView!!.fromAsset(SAMPLE_FILE)
            .defaultPage(pageNumber)
            .onPageChange { page, _ ->
                pageNumber = page
            }
            .enableAnnotationRendering(true)
            .onLoad {
                // Runs in onLoad because the document metadata and table of contents are only
                // available after the document has opened.
                val meta: PdfDocument.Meta = pdfView!!.getDocumentMeta()
                Log.e(TAG, "title = " + meta.getTitle())
                Log.e(TAG, "author = " + meta.getAuthor())
                Log.e(TAG, "subject = " + meta.getSubject())
                Log.e(TAG, "keywords = " + meta.getKeywords())
                Log.e(TAG, "creator = " + meta.getCreator())
                Log.e(TAG, "producer = " + meta.getProducer())
                Log.e(TAG, "creationDate = " + meta.getCreationDate())
                Log.e(TAG, "modDate = " + meta.getModDate())
                printBookmarksTree(pdfView!!.tableOfContents, "-")
            }
            .scrollHandle(DefaultScrollHandle(this))
            .spacing(10)
            .onPageError{page, _ ->
                Log.e(TAG, "Cannot load page " + page)
            }
            .load()

    }

    // Prints depth-first, adding one dash to the prefix per nesting level. For example, a
    // top-level bookmark prints as "- Intro, p 0" and its child as "-- Setup, p 2".
    fun printBookmarksTree(tree: List<PdfDocument.Bookmark>, sep: String) {
        for (b in tree) {
            Log.e(
                TAG,
                String.format("%s %s, p %d", sep, b.title, b.pageIdx)
            )
            // Recurses only into bookmarks that have children, and an empty list prints nothing.
            if (b.hasChildren()) {
                printBookmarksTree(b.children, "$sep-")
            }
        }
    }
}
