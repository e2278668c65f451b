/*
 * Base presenter type for the artwork scene, bound to ArtworkSceneView.
 */
package com.obnenor.colorbook.art.ui

import com.obnenor.colorbook.common.ui.BasePresenter

abstract class ArtworkSceneBasePresenter : BasePresenter<ArtworkSceneView>()
