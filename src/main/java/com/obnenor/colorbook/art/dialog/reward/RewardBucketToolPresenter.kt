/*
 * Base presenter type binding the bucket-tool reward view to BasePresenter.
 */
package com.obnenor.colorbook.art.dialog.reward

import com.obnenor.colorbook.common.ui.BasePresenter

abstract class RewardBucketToolPresenter : BasePresenter<RewardBucketToolView>()
