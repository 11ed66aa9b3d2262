// Stand-in for Fotoapparat 2.x's lens position selectors (io.fotoapparat:fotoapparat, not served by any
// registry): the top-level functions the app imports.
package io.fotoapparat.selector

/** Selects the front camera. */
fun front(): LensPositionSelector = LensPositionSelector.FRONT

/** Selects the back camera. */
fun back(): LensPositionSelector = LensPositionSelector.BACK
