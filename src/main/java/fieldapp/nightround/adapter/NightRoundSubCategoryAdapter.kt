/*
 * Shows one row per subcategory and collects the user's answers into selectedAnswers, a list
 * holding at most one NightInspectionAnswer per subCategoryID. Tapping a row toggles its entry,
 * and a new entry fills the row's RadioGroup with buttons whose ids are 100 plus the option index.
 * The radio, remark and photo handlers each look up the row's entry by subcategory id, not by list
 * index, because removals shift the indexes. A photo is taken through CamActivity via
 * cameraLauncher. photoPosition carries the entry index from the launch to onCameraResult, which
 * writes the returned path and shows the bitmap in the matching row.
 */
package fieldapp.nightround.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.fendevel.smartcity311.R
import com.fendevel.smartcity311.activity.CamActivity
import app.databinding.NightRoundSubcategoryBinding
import com.fendevel.smartcity311.fieldapp.nightRound.activity.NightRoundSubCategoryActivity
import com.fendevel.smartcity311.model.NightInspectionAnswer
import com.fendevel.smartcity311.model.SubRequestType
import com.fendevel.smartcity311.view.TypefaceEditText

class NightRoundSubCategoryAdapter(
    val context: Context,
    private val dataSet: List<SubRequestType>,
    private val lstCategory: RecyclerView
) :
    RecyclerView.Adapter<NightRoundSubCategoryAdapter.ViewHolder>() {

    /**
     * Entries are matched to rows by subCategoryID; each entry's pos keeps the adapter position it
     * was created for, and onCameraResult uses it to find the row.
     */
    var selectedAnswers: ArrayList<NightInspectionAnswer> = arrayListOf()
    val logTag = "NightRoundSubCategoryAdapter"

    /**
     * Holds an index into selectedAnswers, not an adapter position; -1 means no answer is waiting
     * for a photo.
     */
    var photoPosition = -1
    /**
     * The cast requires the context to be NightRoundSubCategoryActivity. Registration runs when
     * the adapter is built, so the adapter must be created before the activity is started, as the
     * Activity Result API requires.
     */
    private val cameraLauncher =
        (context as NightRoundSubCategoryActivity).registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            onCameraResult(
                result
            )
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.create(parent)
    }

    /**
     * Listeners are rebuilt on every bind and capture this position; radio buttons are recreated
     * only when the row already has an answer.
     */
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        holder.bind(dataSet[position], position)

        with(holder) {
            // A recycled holder may still hold another row's buttons, so the group is emptied
            // before this row's state is restored.
            radioGroup.tag = ""
            radioGroup.removeAllViews()

            categoryLayout.setOnClickListener {
                onCheckMarkClick(this, position, it)
            }

            // Set before the buttons below are added, so adding a button that is already checked
            // fires this listener without a press and takes the delayed path in onRadioChecked.
            radioGroup.setOnCheckedChangeListener { rg, radioButtonId ->
                onRadioChecked(position, this, rg, radioButtonId)
            }

            // The watcher of an earlier bind is removed first, so a recycled row keeps no watcher
            // that writes to the entry of another position.
            remarkEditText.removeTextChangedListener(remarkWatcher)
            remarkWatcher = createTextWatcher(position, this)
            remarkEditText.addTextChangedListener(remarkWatcher)
            addPhotoContainer.setOnClickListener {
                onAddPhotoClick(position, it)
            }

            removeImageButton.setOnClickListener {
                onRemovePhotoClick(position, this, it)
            }
        }

        if (selectedAnswers.isNotEmpty()) {
            val lastIndex =
                selectedAnswers.indexOfFirst {
                    it.subCategoryID == dataSet[position]._id
                }
            Log.e(logTag, "onBindViewHolder: lastIndex 7 $lastIndex, position $position")
            if (lastIndex > -1) {
                val data = selectedAnswers[lastIndex]
                Log.e(logTag, "onBindViewHolder: data ${Gson().toJson(data)}")

                // Options are rebuilt in order, so the index i maps back to the option through the
                // id offset.
                for (i in 0 until dataSet[position].options.size) {
                    val radioButton = RadioButton(context).apply {
                        // The same offset is undone in updateAnswerDelayed: the third option gets
                        // id 102, and 102 - 100 gives options[2].
                        id = i + 100
                        text = dataSet[position].options[i]
                        // Only a button whose text equals the stored answer is checked; an empty
                        // answer leaves all of them unchecked.
                        if (data.answer == dataSet[position].options[i]) {
                            Log.e(logTag, "onBindViewHolder 2 : id = $id")
                            isChecked = true
                        }
                    }
                    holder.radioGroup.addView(radioButton)
                }

                with(holder) {
                    remarkLayout.visibility = View.VISIBLE
                    // The row's watcher is off while the stored remark is set.
                    remarkEditText.removeTextChangedListener(remarkWatcher)
                    remarkEditText.setText(selectedAnswers[lastIndex].description)
                    remarkEditText.addTextChangedListener(remarkWatcher)

                    // The image field stores a file path, which is decoded into a full bitmap on
                    // the main thread at each bind.
                    if (!selectedAnswers[lastIndex].image.isNullOrEmpty()) {
                        val myBitmap =
                            BitmapFactory.decodeFile(selectedAnswers[lastIndex].image)
                        photoImage.setImageBitmap(myBitmap)
                        plusImage.visibility = View.GONE
                        removeImageButton.visibility = View.VISIBLE
                    } else {
                        plusImage.visibility = View.VISIBLE
                        removeImageButton.visibility = View.GONE
                    }

                    checkMarkImage.setImageResource(R.drawable.check_mark)
                }

            } else {
                // A row with no entry hides its remark area and shows the unchecked icon; its
                // group was already emptied above.
                holder.remarkLayout.visibility = View.GONE
                holder.checkMarkImage.setImageResource(R.drawable.uncheck_mark_1)
            }
        } else {
            with(holder) {
                remarkLayout.visibility = View.GONE
                checkMarkImage.setImageResource(R.drawable.uncheck_mark_1)
            }
        }
    }

    // Return the size of your dataSet (invoked by the layout manager)
    override fun getItemCount() = dataSet.size

    /**
     * The view fields are lateinit and set in bind, so they must not be read before the holder's
     * first bind.
     */
    class ViewHolder(private val binding: NightRoundSubcategoryBinding) :
        RecyclerView.ViewHolder(binding.root) {
        lateinit var radioGroup: RadioGroup
        lateinit var categoryLayout: LinearLayout
        lateinit var checkMarkImage: ImageView
        lateinit var photoImage: ImageView
        lateinit var plusImage: ImageView
        lateinit var removeImageButton: ImageView
        lateinit var remarkEditText: TypefaceEditText
        lateinit var addPhotoContainer: FrameLayout
        lateinit var remarkLayout: LinearLayout
        /**
         * Kept so the next bind can detach this watcher before attaching a new one.
         */
        var remarkWatcher: TextWatcher? = null

        /**
         * executePendingBindings applies the data-binding values at once, so the adapter's later
         * changes to these views are not overwritten by a deferred binding pass.
         */
        fun bind(todo: SubRequestType, position: Int) {
            binding.setSubRequestType(todo)
            radioGroup = binding.rbgAns
            categoryLayout = binding.lytCategory
            checkMarkImage = binding.imgCheckMark
            remarkEditText = binding.etRemark
            photoImage = binding.imgPhoto
            plusImage = binding.imgPlus
            remarkLayout = binding.lytRemark
            removeImageButton = binding.imageButton
            addPhotoContainer = binding.flAddPhoto
            binding.executePendingBindings()
        }

        companion object {
            /**
             * attachToParent is false because the RecyclerView adds the row itself.
             */
            fun create(parent: ViewGroup): ViewHolder {
                val binding = NightRoundSubcategoryBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return ViewHolder(binding)
            }
        }
    }

    /**
     * The watcher looks up the entry on each edit, so it keeps working after other entries are
     * removed. It writes trimmed text, so typing "  late  " stores "late", and it does nothing
     * while the row has no entry.
     */
    private fun createTextWatcher(position: Int, viewHolder: ViewHolder): TextWatcher {
        return object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                val lastIndex =
                    selectedAnswers.indexOfFirst {
                        it.subCategoryID == dataSet[position]._id
                    }
                Log.e(logTag, "onBindViewHolder: lastIndex 4 $lastIndex, position $position")
                if (lastIndex > -1)
                    selectedAnswers[lastIndex].let {
                        it.description = viewHolder.remarkEditText.text.toString().trim()
                    }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
    }

    /**
     * The tap toggles the row. An existing entry is removed and the row is reset; otherwise a
     * blank entry is added and the option buttons are built.
     */
    private fun onCheckMarkClick(viewHolder: ViewHolder, position: Int, view: View) {
        viewHolder.checkMarkImage.setImageResource(R.drawable.check_mark)
        val lastIndex =
            selectedAnswers.indexOfFirst {
                it.subCategoryID == dataSet[position]._id
            }
        Log.e(logTag, "onBindViewHolder: lastIndex $lastIndex, position $position")

        if (lastIndex > -1) {
            // pos is read before removeAt because the entry is gone afterwards.
            val pos = selectedAnswers[lastIndex].pos
            selectedAnswers.removeAt(lastIndex)
            if (pos != position) {
                val vHolder =
                    lstCategory.findViewHolderForAdapterPosition(lastIndex) as ViewHolder
                with(vHolder) {
                    radioGroup.tag = ""
                    radioGroup.removeAllViews()
                    checkMarkImage.setImageResource(R.drawable.uncheck_mark_1)
                    remarkLayout.visibility = View.GONE
                    // The entry was already removed, so the watcher fired by this call finds
                    // nothing to update.
                    remarkEditText.setText("")
                    plusImage.visibility = View.VISIBLE
                    removeImageButton.visibility = View.GONE
                    photoImage.setImageResource(0)
                    itemView.invalidate()
                }
            } else {
                with(viewHolder) {
                    radioGroup.tag = ""
                    radioGroup.removeAllViews()
                    checkMarkImage.setImageResource(R.drawable.uncheck_mark_1)
                    remarkLayout.visibility = View.GONE
                    remarkEditText.setText("")
                    plusImage.visibility = View.VISIBLE
                    removeImageButton.visibility = View.GONE
                    photoImage.setImageResource(0)
                    itemView.invalidate()
                }
            }
        } else {
            // The current position is stored as the entry's pos; the remaining string fields start
            // empty until an option, remark or photo fills them.
            val answer = NightInspectionAnswer(
                position,
                "", dataSet[position]._id,
                dataSet[position].name, "", ""
            )

            Log.e(logTag, "onBindViewHolder: dataSet[position].options size ${dataSet[position].options.size}")

            // The buttons are added unchecked, so building them does not fire the checked-change
            // listener.
            for (i in 0 until dataSet[position].options.size) {
                val radioButton = RadioButton(context).apply {
                    this.id = i + 100
                    Log.e(logTag, "onBindViewHolder 1 : id = $id")
                    text = dataSet[position].options[i]
                }
                viewHolder.radioGroup.addView(radioButton)
            }

            // The check-mark icon was already set at the top of this method, so only the remark
            // area is revealed here.
            viewHolder.remarkLayout.visibility = View.VISIBLE
            selectedAnswers.add(answer)
        }
    }

    /**
     * When the group is pressed, the answer is read at once from the checked button's text.
     * Otherwise the change came from code, such as a bind restoring a checked button, and the
     * update runs 100 ms later through updateAnswerDelayed.
     */
    private fun onRadioChecked(
        position: Int,
        viewHolder: ViewHolder,
        rg: RadioGroup,
        radioButtonId: Int
    ) {
        if (rg.isPressed) { // if this radio button selection is being performed by user
            val lastIndex =
                selectedAnswers.indexOfFirst {
                    it.subCategoryID == dataSet[position]._id
                }
            Log.e(logTag, "onBindViewHolder: lastIndex 2 $lastIndex, position $position")
            if (lastIndex > -1) {
                // Button ids repeat in every row, so the lookup is limited to this row's itemView.
                val selectedRadioButton = viewHolder.itemView.findViewById<RadioButton>(radioButtonId)

                with(selectedAnswers[lastIndex]) {
                    subCategoryID = dataSet[position]._id
                    subcategory_name = dataSet[position].name
                    answer = selectedRadioButton.text.toString()
                }
            }
        } else {
            // The callback keeps position and the button id; the answer is read from the row's
            // options, not from the holder, which may be rebound within 100 ms.
            Handler(Looper.getMainLooper()).postDelayed({
                updateAnswerDelayed(position, viewHolder, radioButtonId)
            }, 100)
        }
    }

    /**
     * The option is derived from the id offset instead of from the views. getOrNull drops ids
     * outside the options: an id of -1 gives index -101, so nothing is written.
     */
    private fun updateAnswerDelayed(position: Int, viewHolder: ViewHolder, radioButtonId: Int) {
        val lastIndex =
            selectedAnswers.indexOfFirst {
                it.subCategoryID == dataSet[position]._id
            }
        Log.e(logTag, "onBindViewHolder: lastIndex 3 $lastIndex, position $position")
        val selectedOption = dataSet[position].options.getOrNull(radioButtonId - 100)
        if (lastIndex > -1 && selectedOption != null) {
            with(selectedAnswers[lastIndex]) {
                subCategoryID = dataSet[position]._id
                subcategory_name = dataSet[position].name
                answer = selectedOption
            }
        }
    }

    /**
     * When the row already has a photo, the camera is not opened; the photo must be removed first.
     */
    private fun onAddPhotoClick(position: Int, view: View) {
        val lastIndex =
            selectedAnswers.indexOfFirst {
                it.subCategoryID == dataSet[position]._id
            }
        Log.e(logTag, "onBindViewHolder: lastIndex 5 $lastIndex, position $position")
        if (lastIndex > -1) {
            if (!selectedAnswers[lastIndex].image.isNullOrEmpty()) {
                Log.e(logTag, "onBindViewHolder: image path ${selectedAnswers[lastIndex].image}")
                return
            }
        }

        // A row with no entry stores -1 here, so a photo taken for it is ignored in
        // onCameraResult.
        photoPosition = lastIndex

        val intent = Intent(
            context,
            CamActivity::class.java
        )
        // These extras ask CamActivity for a photo and let it offer the gallery.
        intent.putExtra("type", CamActivity.PHOTO_TYPE)
        intent.putExtra("extra.is.show.gallery", true)
        cameraLauncher.launch(intent!!)
    }

    /**
     * The path is set to an empty string, which the bind check treats as having no photo.
     */
    private fun onRemovePhotoClick(position: Int, viewHolder: ViewHolder, it: View) {
        val lastIndex =
            selectedAnswers.indexOfFirst {
                it.subCategoryID == dataSet[position]._id
            }
        Log.e(logTag, "onBindViewHolder: lastIndex 6 $lastIndex, position $position")

        if (lastIndex > -1) {
            if (!selectedAnswers[lastIndex].image.isNullOrEmpty()) {
                selectedAnswers[lastIndex].image = ""
                viewHolder.let {
                    with(viewHolder) {
                        photoImage.setImageResource(0)
                        plusImage.visibility = View.VISIBLE
                        removeImageButton.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Only result code 90 is handled; the file path comes back in the "extra.path" extra.
     */
    private fun onCameraResult(result: ActivityResult) {
        Log.e(logTag, "onBindViewHolder: result.resultCode " + result.resultCode)

        if (result.resultCode == 90) {
            Log.e(logTag, "onBindViewHolder: path")
            val b = result.data?.extras
            // The !! throws when a code-90 result carries no extras.
            val path = b!!.getString("extra.path")

            if (photoPosition > -1) {
                // A null path leaves the stored image as it was.
                path?.let {
                    selectedAnswers[photoPosition].image = path
                }

                val vHolder =
                    lstCategory.findViewHolderForAdapterPosition(selectedAnswers[photoPosition].pos) as ViewHolder
                vHolder.let {
                    val myBitmap =
                        BitmapFactory.decodeFile(selectedAnswers[photoPosition].image)
                    it.photoImage.setImageBitmap(myBitmap)
                    it.plusImage.visibility = View.GONE
                    it.removeImageButton.visibility = View.VISIBLE
                }
            }
        }
    }

}
