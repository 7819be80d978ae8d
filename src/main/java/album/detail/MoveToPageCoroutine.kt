/*
 * Sets the view model's selected index two past position, e.g. 3 → 5.
 */
package album.detail

suspend fun MoveToPageCoroutine(viewModel: AlbumPackDetailViewModel, position: Int) {
    viewModel.selectedIndex = position + 2
}
