// Stand-in for Fotoapparat 2.x's lens position selector (io.fotoapparat:fotoapparat, not served by any
// registry): which camera the app asks for; front() and back() in LensPositionSelectors.kt return it.
package io.fotoapparat.selector;

public enum LensPositionSelector {
    FRONT,
    BACK
}
