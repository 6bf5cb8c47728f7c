/*
 * Rewrites a DASH MPD document from reader into writer, keeping everything except Representation
 * elements whose id is not in selectedRepresentationIds. generate streams the input with a pull
 * parser and copies each event to a serializer. On a Period it hands off to writeFilteredPeriod,
 * which passes each AdaptationSet to writeFilteredAdaptationSet, where each Representation is
 * copied whole or skipped whole by depth counting. Each level loops until it meets its own end
 * tag, so after a nested call returns, the parser sits on that child's end tag and the caller's
 * next() moves past it. The reader and writer are closed when generate ends, on failure too, so an
 * instance can generate only once.
 */
package com.pritatia.android.ottfs.offline.downloader

import android.util.Xml
import java.io.IOException
import java.io.Reader
import java.io.Writer
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlSerializer

internal class GenSelectedRepMPD (
    private val selectedRepresentationIds: List<String>,
    private val reader: Reader,
    val writer: Writer
) {
    fun generate() {
        val parser = Xml.newPullParser()
        val serializer = Xml.newSerializer()

        try {
            serializer.setOutput(writer)
            serializer.startDocument("UTF-8", true)

            // With namespace processing off, a prefixed name such as 'x:y' arrives as a plain name
            // and xmlns declarations arrive as ordinary attributes, so copyEvent can write them
            // back unchanged with a null namespace.
            parser.setFeature(
                XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                false
            )
            parser.setInput(reader)
            parser.nextTag() // root element must be a tag
            // A root other than MPD throws XmlPullParserException, which is printed and rethrown
            // below, so generation stops before any element is written.
            parser.require(XmlPullParser.START_TAG, null, "MPD")

            // The MPD start tag is written here because the loop advances before it copies.
            copyEvent(parser, serializer)

            do {
                parser.next()

                when {
                    // Matches only the unprefixed name "Period"; every other event at this level,
                    // including the final </MPD>, is copied as is.
                    isStartTag(parser, "Period") -> writeFilteredPeriod(parser, serializer)
                    else -> copyEvent(parser, serializer)
                }

                // '<MPD ...><Period ...></Period>+</MPD>'
            } while (!isEndTag(parser, "MPD"))

            serializer.endDocument()

        } catch (e: XmlPullParserException) {
            // Each handler prints the exception and rethrows it unchanged, so callers still see
            // the failure, and the output written so far stays incomplete.
            e.printStackTrace()
            throw e
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            throw e
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        } finally {
            try {
                // The reader is closed first; an IOException from any of these three calls is
                // printed and ends this block.
                reader.close()
                writer.flush()
                writer.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun writeFilteredPeriod(parser: XmlPullParser, serializer: XmlSerializer) {
        // Copies the Period start tag, then walks its children the same way generate walks its
        // own.
        copyEvent(parser, serializer)

        do {
            parser.next()

            when {
                isStartTag(parser, "AdaptationSet") -> writeFilteredAdaptationSet(parser, serializer)
                else -> copyEvent(parser, serializer)
            }

            // '<Period><AdaptationSet .... ></AdaptationSet>+</Period>'
        } while (!isEndTag(parser, "Period"))
    }

    private fun writeFilteredAdaptationSet(parser: XmlPullParser, serializer: XmlSerializer) {
        copyEvent(parser, serializer)

        do {
            parser.next()

            when {
                isStartTag(parser, "Representation") -> {
                    // getAttributeValue returns null when id is absent, and no selected id equals
                    // null, so such a Representation is dropped. With ids ["v1"], id="v1" is
                    // copied and id="v2" is skipped.
                    val id = parser.getAttributeValue(null, "id")
                    if (selectedRepresentationIds.any { it == id }) {
                        outputWholeNode(parser, serializer)
                    } else {
                        skipWholeNode(parser)
                    }
                }
                else -> copyEvent(parser, serializer)
            }

            // there are many Representation nodes ...
            //   it ends with '</AdaptationSet>'
        } while (!isEndTag(parser, "AdaptationSet"))
    }

    /** ## pull parser light way
     *    - from '<Representation ...'
     *    - to '</Representation>'
     */
    private fun outputWholeNode(parser: XmlPullParser, serializer: XmlSerializer) {
        check(parser.eventType == XmlPullParser.START_TAG) { "outputWholeNode not from START_TAG" }
        // depth counts the start tag that is already current. For
        // <Representation><SegmentBase><Initialization/></SegmentBase></Representation> it goes 2,
        // 3, 2, 1, 0, and the closing </Representation> is copied on the step that reaches 0.
        var depth = 1

        copyEvent(parser, serializer)

        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
            }

            // Every event inside the element is copied, including whitespace text between tags.
            copyEvent(parser, serializer)
        }
    }

    /** ## pull parser light way
     *    - from '<Representation ...'
     *    - to '</Representation>'
     */
    private fun skipWholeNode(parser: XmlPullParser) {
        check(parser.eventType == XmlPullParser.START_TAG) { "skipWholeNode not from START_TAG" }
        var depth = 1

        // Uses the same depth walk as outputWholeNode without writing anything, and stops on the
        // element's end tag, which also stays unwritten.
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
            }
        }
    }

    companion object {
        /**
         *  Copies the current event (start tag with its attributes, end tag or text)
         *  to the serializer; other events are not written.
         */

        fun copyEvent(parser: XmlPullParser, serializer: XmlSerializer) {
            // next() reports only start tags, end tags, text and document start or end, so the
            // else branch only ever receives the document events.
            when(val event = parser.eventType) {
                XmlPullParser.START_TAG -> {
                    serializer.startTag(null, parser.name)

                    for (i in 0 until parser.attributeCount) {
                        serializer.attribute(
                            /* namespace = */ null,
                            /* name = */ parser.getAttributeName(i),
                            /* value = */ parser.getAttributeValue(i)
                        )
                    }
                }
                XmlPullParser.END_TAG -> serializer.endTag(null, parser.name)
                // The serializer escapes characters in the text as needed.
                XmlPullParser.TEXT -> serializer.text(parser.text)
                else -> {
                    val tag = parser.name
                    val type = parser.eventType
                }
            }
        }

        fun isStartTag(parser: XmlPullParser, name: String): Boolean {
            return parser.eventType == XmlPullParser.START_TAG && parser.name == name
        }

        fun isEndTag(parser: XmlPullParser, name: String): Boolean {
            return parser.eventType == XmlPullParser.END_TAG && parser.name == name
        }
    }
}
