/*
 * Builds the list of image entries offered for style selection. Each index of urls becomes the
 * style id of an entry, indices in hiddenStyles are dropped, the rest are shuffled, and the style
 * passed to the constructor, when present in the result, is moved to position 0. A new instance is
 * made for each paging source, so every load yields a fresh shuffle.
 */
package obtenia

class ObteniaRepository(private val selectedStyle: Int?) {

    /**
     * Position in this list is the style id; items() reads indices 0..46, so the list must keep at
     * least 47 entries or urls[it] throws.
     */
    private val urls = listOf(
        "https://img.cdn.example/us/cdns/63cb94e8-a6d8-477c-9b4d-f9e88b2c3642.png",
        "https://img.cdn.example/us/cdns/f62749b7-66a4-4714-8a8a-5fc2784fde9a.png",
        "",
        "https://img.cdn.example/us/cdns/83315316-94a0-417b-8eda-2d4e1c46b881.png",
        "https://img.cdn.example/us/cdns/ab7dc7ec-6760-4d63-99ba-0ea0b7f44277.png",
        "https://img.cdn.example/us/cdns/80ab1348-5d65-4621-9fce-82eb7f7657bf.png",
        "https://img.cdn.example/us/cdns/911d1795-7bf0-41f0-822e-0635353bde10.png",
        "",
        "https://img.cdn.example/us/cdns/fa92d5e0-1741-4ff8-b381-8f86e13beebf.png",
        "https://img.cdn.example/us/cdns/6c5a980f-eceb-41a5-8fb5-ab937052a0f1.png",
        "",
        "https://img.cdn.example/us/cdns/542dd981-ac3e-4c15-b079-28ac8bc225cc.png",
        "https://img.cdn.example/us/cdns/da936574-9a45-4cfb-ac82-f5c9a0dacf18.png",
        "",
        "https://img.cdn.example/us/cdns/a15ca677-cb17-44b7-a2d3-196f64b53f77.png",
        "https://img.cdn.example/us/cdns/936e5117-20b0-43fd-bb85-d5c6c88fa940.png",
        "https://img.cdn.example/us/cdns/2f885884-9043-42d2-92bc-bc04ec967505.png",
        "",
        "",
        "https://img.cdn.example/us/cdns/ec0b187d-9ee0-479f-bfc1-f4dcbaab0d40.png",
        "",
        "https://img.cdn.example/us/cdns/a45b1ad9-aab9-45d8-8ab5-10d880ba7013.png",
        "https://img.cdn.example/us/cdns/fc213432-22b1-442b-99e9-7ee55fcbf23a.png",
        "https://img.cdn.example/us/cdns/d15f82aa-3f25-4526-8370-69a7068bacc1.png",
        "https://img.cdn.example/us/cdns/49a88b7e-6bc5-4759-bd97-634f04984eb5.png",
        "https://img.cdn.example/us/cdns/b44db6b7-cbe4-41ca-9119-413fafbfc0b2.png",
        "https://img.cdn.example/us/cdns/45c09ebe-49b4-41eb-bf26-3c5eb16f9fc5.png",
        "https://img.cdn.example/us/cdns/4c5b38c3-5d54-4b7d-bd8e-b317969b03c2.png",
        "https://img.cdn.example/us/cdns/518051eb-ae9a-4338-b50f-e49797986350.png",
        "https://img.cdn.example/us/cdns/ec877b52-3273-44c2-bbae-dda8bc83af2e.png",
        "https://img.cdn.example/us/cdns/f051ce04-d147-4255-8def-698eb4b34b5c.png",
        "https://img.cdn.example/us/cdns/c3d18b39-152a-4cf8-aad4-641c0143496d.png",
        "https://img.cdn.example/us/cdns/9d7fde60-70f9-421b-918b-44dc3b600a93.png",
        "https://img.cdn.example/us/cdns/bb7db4a5-be72-450a-9f03-3dc8d3cd1eed.png",
        "https://img.cdn.example/us/cdns/9cb40113-6493-43cc-90d7-8338e8fb723a.png",
        "",
        "https://img.cdn.example/us/cdns/7eba0128-dd31-4e88-805a-6fc40160a5b2.png",
        "https://img.cdn.example/us/cdns/7fab3c8e-b7f3-45cb-8914-446e8cdc7344.png",
        "https://img.cdn.example/us/cdns/79cce5fb-1275-4341-807c-c69e2595594e.png",
        "https://img.cdn.example/us/cdns/a0c42bd7-61a8-40a9-9b9b-8289ca43e810.png",
        "https://img.cdn.example/us/cdns/1e0daefe-c5fd-4577-8c6b-23d34beb931c.png",
        "https://img.cdn.example/us/cdns/1405f0f0-5f29-4919-8395-e56e1b744e3c.png",
        "https://img.cdn.example/us/cdns/809486b3-5865-4a1f-a583-ecda6aceb81f.png",
        "https://img.cdn.example/us/cdns/ddba41f4-8045-459a-8815-fddc4d608cda.png",
        "https://img.cdn.example/us/cdns/8a58e21a-615b-47bc-89ee-6d934217c395.png",
        "https://img.cdn.example/us/cdns/00777a55-91eb-4a5e-abb2-a68a3a1013b4.png",
        "https://img.cdn.example/us/cdns/cf18aba3-f433-4502-8b7a-916c5c4335d5.png"
    )


    /**
     * Each empty entry in urls (indices 2, 7, 10, 13, 17, 18, 20 and 35) is in this set, along
     * with 1 and 22, so 37 of the 47 indices reach the result.
     */
    private val hiddenStyles: Set<Int> by lazy { setOf(1, 2, 7, 10, 13, 17, 18, 20, 22, 35) }


    fun items(): List<ObteniaListEntity> {
        // The range must match urls; for example, index 3 becomes ObteniaListEntity(urls[3], 3).
        val result =
            (0..46).filterNot { hiddenStyles.contains(it) }
                .map { ObteniaListEntity(urls[it], it) }
        // Shuffling happens before the selected item is pulled out, so only the first slot is
        // fixed and everything after it differs per call.
        val resultMutable = result.shuffled().toMutableList()
        var found: ObteniaListEntity? = null
        // the selected style, if present, is moved to the front
        resultMutable.removeIf { item ->
            val hit = selectedStyle != null && selectedStyle == item.style
            // Style ids are unique, so at most one item matches; if selectedStyle is null or a
            // hidden id such as 7, nothing is removed and found stays null.
            if (hit) {
                found = item
            }
            hit
        }
        // Example: selectedStyle 5 removes the style-5 entry wherever the shuffle put it and
        // reinserts it at index 0, still leaving 37 items.
        found?.let { resultMutable.add(0, it) }
        return  resultMutable
    }
}
