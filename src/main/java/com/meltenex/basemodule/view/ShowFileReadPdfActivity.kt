/*
 * Shows a local PDF, whose path and toolbar title arrive as intent extras set by startActivity, in
 * the layout's PDF view. initView passes File(mPath) to displayFromFile, which configures and
 * loads the viewer. Once loading completes, the document metadata and bookmark tree are written to
 * the log. The toolbar's right icon hands the same file to CommonUtils.openPDFInFile.
 */
package com.meltenex.basemodule.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.shockwave.pdfium.PdfDocument
import com.meltenex.basemodule.R
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.BasePresenter
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.utils.CommonUtils
import kotlinx.android.synthetic.main.activity_show_pdf.*
import java.io.File

class ShowFileReadPdfActivity : BaseActivity<BasePresenter>() {

    /**
     * Zero-based page passed to defaultPage; the page-change listener overwrites it with each page
     * shown.
     */
    private var pageNumber = 0;

    private val TAG = ShowFileReadPdfActivity::class.java.simpleName


    /**
     * Read on first access; a missing extra becomes an empty string instead of null.
     */
    private val mPath:String by lazy {
        intent.getStringExtra("path") ?: ""
    }

    private val titleName:String by lazy {
        intent.getStringExtra("titleName")?:""
    }

    /**
     * Each builder call only records an option, and rendering starts at load(), so every option
     * must be set before that call.
     */
    private fun displayFromFile(pdfFile: File?) {
        pdf_read_view.fromFile(pdfFile)
                .defaultPage(pageNumber)
                .onPageChange(OnPageChangeListener { page, pageCount -> pageNumber = page })
                .enableAnnotationRendering(true)
                .onLoad(OnLoadCompleteListener { nbPages ->
                    val meta = pdf_read_view.documentMeta
                    Log.e(TAG, "title = " + meta.title)
                    Log.e(TAG, "author = " + meta.author)
                    Log.e(TAG, "subject = " + meta.subject)
                    Log.e(TAG, "keywords = " + meta.keywords)
                    Log.e(TAG, "creator = " + meta.creator)
                    Log.e(TAG, "producer = " + meta.producer)
                    Log.e(TAG, "creationDate = " + meta.creationDate)
                    Log.e(TAG, "modDate = " + meta.modDate)

                    // The walk starts with one dash, and each nesting level adds another.
                    printBookmarksTree(pdf_read_view.tableOfContents, "-")

                })
                .scrollHandle(DefaultScrollHandle(this))
                .spacing(10) // in dp
                .onPageError(OnPageErrorListener { page, t -> Log.e(TAG, "Cannot load page $page") })
        .load()
    }

    /**
     * Depth-first: each bookmark is logged before its children, so a chapter at page index 0
     * holding one section logs "- Chapter, p 0" and then "-- Section, p …".
     */
    private fun printBookmarksTree(tableOfContents: List<PdfDocument.Bookmark>, sep: String) {
        for (b in tableOfContents) {
            Log.e(TAG, String.format("%s %s, p %d", sep, b.title, b.pageIdx))
            if (b.hasChildren()) {
                printBookmarksTree(b.children, "$sep-")
            }
        }
    }

    override fun getContentView(): Int  = R.layout.activity_show_pdf

    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.apply {
            setTitle(titleName)
            setElevation(0f)
            setRightIconVisible(true)
            setRightIcon(R.drawable.ic_pdf_down)
            setOnRightIconClickListener {
                // Uses the same path as the viewer, so the icon acts on the file currently shown.
                CommonUtils.openPDFInFile(this@ShowFileReadPdfActivity,File(mPath))
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        displayFromFile(File(mPath))
    }

    override fun onDestroy() {
       super.onDestroy()
    }



    companion object {
        @JvmStatic
        fun startActivity(context: Context,url:String,titleName:String) {
            val intent = Intent(context, ShowFileReadPdfActivity::class.java)
            intent.putExtra("path", url)
            intent.putExtra("titleName", titleName)
            context.startActivity(intent)
        }
    }

}
