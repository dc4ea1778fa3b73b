// Stand-in for androidx.viewbinding:viewbinding, which the registries here don't serve.
package androidx.viewbinding

interface ViewBinding {
    val root: android.view.View
}
