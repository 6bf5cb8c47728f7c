/*
 * Holds an image URL, with factory methods that build it from a CaaS image or a plain string.
 */
package com.pritatia.android.paas.player.common.data

import com.pritatia.android.caas.player.data.Image as CaaSImage

data class Image(val url: String = "") {
    companion object {

        fun create(castImage: CaaSImage) = Image(castImage.url)

        fun create(url: String) = Image(url)

        /**
         * Converts each CaaS image in order through create, so an empty input list yields an empty
         * result.
         */
        fun createCaaSImageList(castImageList: List<CaaSImage>): List<Image> {
            val imageList = mutableListOf<Image>()
            for (castImage in castImageList) {
                imageList.add(create(castImage))
            }
            return imageList
        }
    }
}
