/*
 * Holds three untyped values whose meaning depends on the method called. filterManifest and
 * filterPeriod read them as the selected ids, a Reader and a Writer; accept reads them as a button
 * event, an optional callback and a string; get reads them as three providers. The manifest path
 * streams XML event by event from the parser into the serializer. It copies everything except
 * Representation elements whose id is not selected, which are skipped together with their whole
 * subtree. Calling a method with values of the other shape fails at the cast.
 */
package app.download3

import android.content.Context
import android.util.Xml
import app.connection.ButtonEvent
import app.connection.ConnectionRequest
import app.factory.Producer
import app.inject.Provider
import app.storage.LocalDataSource
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.IOException
import java.io.Reader
import java.io.StringReader
import java.io.StringWriter
import java.io.Writer
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlSerializer
import remote.DownloadRequestSink
import remote.ServiceClient
import remote.ServiceProxy

class RepresentationFilter : Producer, DownloadRequestSink {

    val representationIds: Any?
    val reader: Any?
    val writer: Any?

    constructor(selectedRepresentationIds: List<String>, reader: StringReader?, writer: StringWriter?) {
        // List<String>
        representationIds = selectedRepresentationIds
        // StringReader
        this.reader = reader
        // StringWriter
        this.writer = writer
    }

    constructor(a: Any?, b: Any?, c: Any?) {
        representationIds = a
        reader = b
        writer = c
    }

    /**
     * Copies an MPD manifest from reader to writer, keeping only Representation elements whose id
     * is in representationIds. Parser, argument and IO errors are printed and rethrown, and
     * both streams are closed afterwards.
     */
    fun filterManifest() {
        /* StringReader */
        val reader = reader as Reader
        /* StringWriter */
        val writer = writer as Writer
        val serializer = Xml.newSerializer()
        val parser = Xml.newPullParser()
        try {
            try {
                serializer.setOutput(writer)
                serializer.startDocument("UTF-8", true)
                // With namespace processing off, names keep any prefix, so only unprefixed MPD,
                // Period, AdaptationSet and Representation tags match, and xmlns declarations pass
                // through as ordinary attributes.
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(reader)
                parser.nextTag()
                // A root element other than MPD throws XmlPullParserException, which the catch
                // below prints and rethrows.
                parser.require(XmlPullParser.START_TAG, null, "MPD")
                copyCurrentEvent(parser, serializer)

                // Each Period goes to filterPeriod, which consumes it up to and including its end
                // tag; every other event is copied, and the MPD end tag is copied before the
                // condition stops the loop.
                do {
                    parser.next()
                    if (isStartTag(parser, "Period")) {
                        filterPeriod(parser, serializer)
                    } else {
                        copyCurrentEvent(parser, serializer)
                    }
                } while (!isEndTag(parser, "MPD"))
                serializer.endDocument()
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
                throw e
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                throw e
            } catch (e: IOException) {
                e.printStackTrace()
                throw e
            }
        } catch (e: Throwable) {
            try {
                reader.close()
                writer.flush()
                writer.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }
            throw e
        }
        try {
            reader.close()
            writer.flush()
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }
        try {
            writer.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun accept(o1: Any?, o2: Any?) {
        val be = representationIds as ButtonEvent
        val cb1 = reader as ConnectionRequest.Callback?
        val str = writer as String?
        val sc = o1 as ServiceClient
        val rs = o2 as TaskCompletionSource<Any?>
        // If this check throws, rs is never completed and no transaction is sent.
        check(be.connectionState != 1) { "Not active connection" }
        // The callback is only tested for null; it is never invoked here.
        if (cb1 != null) {
            val service = sc.service as ServiceProxy
            service.sendTransaction(12, service.obtainParcel().apply {
                writeString(str)
            })
        }
        rs.setResult(null)
    }

    /**
     * Each call queries all three providers again and builds a new LocalDataSource.
     */
    override fun get(): Any {
        val c = (representationIds as Provider<Context?>).get()
        val sport = (reader as Provider<String?>).get()
        val i = (writer as Provider<Int>).get()
        return LocalDataSource(c, sport, i)
    }

    /**
     * Expects the parser on a Period start tag and leaves it on the matching end tag, which it has
     * already copied. Only Representation starts met inside an AdaptationSet are filtered. The
     * AdaptationSet element itself is always written, so with an empty selection it comes out with
     * no Representation children.
     */
    fun filterPeriod(parser: XmlPullParser, serializer: XmlSerializer) {
        copyCurrentEvent(parser, serializer)
        do {
            parser.next()
            val isAdaptationSet = isStartTag(parser, "AdaptationSet")
            copyCurrentEvent(parser, serializer)
            if (isAdaptationSet) {

                do {
                    parser.next()
                    if (isStartTag(parser, "Representation")) {
                        // A Representation without an id gives null, which matches no selected id,
                        // so that Representation is skipped.
                        val id = parser.getAttributeValue(null, "id")
                        var keep = false
                        for (selectedId in representationIds as List<String>) {
                            if (selectedId == id) {
                                keep = true
                                break
                            }
                        }
                        if (keep) {
                            // Both helpers leave the parser on the Representation end tag, so the
                            // next() above moves past it.
                            outputWholeNode(parser, serializer)
                        } else {
                            skipWholeNode(parser)
                        }
                    } else {
                        copyCurrentEvent(parser, serializer)
                    }
                } while (!isEndTag(parser, "AdaptationSet"))
            }
        } while (!isEndTag(parser, "Period"))
    }

    /**
     * Copies the element from the current start tag through its matching end tag by tracking
     * depth. For <Representation><SegmentBase/></Representation>, level goes to 2 on the
     * SegmentBase start and back to 1 on its end, because an empty tag arrives as a start and end
     * pair. It then drops to 0 on the Representation end, which is copied before the loop exits.
     */
    private fun outputWholeNode(parser: XmlPullParser, serializer: XmlSerializer) {
        if (parser.eventType != XmlPullParser.START_TAG) {
            throw IllegalStateException("outputWholeNode not from START_TAG")
        }
        copyCurrentEvent(parser, serializer)
        var level = 1
        while (level != 0) {
            when (parser.next()) {
                org.xmlpull.v1.XmlPullParser.START_TAG -> {
                    level++
                }

                org.xmlpull.v1.XmlPullParser.END_TAG -> {
                    level--
                }
            }
            copyCurrentEvent(parser, serializer)
        }
    }

    /**
     * Uses the same depth walk as outputWholeNode but writes nothing, so the skipped element and
     * everything inside it are left out of the output.
     */
    private fun skipWholeNode(parser: XmlPullParser) {
        if (parser.eventType != XmlPullParser.START_TAG) {
            throw IllegalStateException("skipWholeNode not from START_TAG")
        }
        var level = 1
        while (level != 0) {
            when (parser.next()) {
                org.xmlpull.v1.XmlPullParser.START_TAG -> {
                    level++
                }

                org.xmlpull.v1.XmlPullParser.END_TAG -> {
                    level--
                }
            }
        }
    }

    companion object {

        /**
         * Writes start tags with all their attributes, end tags and text, always with a null
         * namespace. next() also reports START_DOCUMENT and END_DOCUMENT, which fall to the last
         * branch and write nothing; name is null for text and unused there.
         */
        fun copyCurrentEvent(parser: XmlPullParser, serializer: XmlSerializer) {
            val name = parser.name
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    serializer.startTag(null, name)
                    val j = parser.attributeCount
                    for (i in 0..<j) {
                        serializer.attribute(
                            null,
                            parser.getAttributeName(i),
                            parser.getAttributeValue(i)
                        )
                    }
                }

                XmlPullParser.END_TAG -> {
                    serializer.endTag(null, name)
                }

                XmlPullParser.TEXT -> {
                    serializer.text(parser.text)
                }

                else -> {
                    parser.eventType
                }
            }
        }

        fun isEndTag(parser: XmlPullParser, name: String): Boolean {
            return parser.eventType == XmlPullParser.END_TAG && parser.name == name
        }

        fun isStartTag(parser: XmlPullParser, name: String): Boolean {
            return parser.eventType == XmlPullParser.START_TAG && parser.name == name
        }
    }
}
