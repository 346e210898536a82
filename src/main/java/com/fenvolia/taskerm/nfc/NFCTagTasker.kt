/*
 * Wraps an Android Tag and exposes its data as output variables with the nfc prefix. It builds a
 * map of technology class to instance by reflection on first use. Each property reads through that
 * map, and write picks the first NDEF-capable technology it finds.
 */
package com.fenvolia.taskerm.nfc

import android.nfc.Tag
import android.nfc.tech.Ndef
import android.nfc.tech.NdefFormatable
import android.nfc.tech.NfcBarcode
import android.nfc.tech.TagTechnology
import io.reactivex.Completable
import net.ixletro.android.taskerm.TaskerLog
import com.fenvolia.taskerm.inputoutput.TaskerOutputObject
import com.fenvolia.taskerm.rx.RxUtils.runCompletable
import com.fenvolia.taskerm.util.callMethod
import com.fenvolia.taskerm.util.toHexString

@TaskerOutputObject(varPrefix = "nfc")
class NFCTagTasker(val tag: Tag) {
    /**
     * This is a HashMap, so "first" below means hash order, not techList order.
     */
    val techMap
            by lazy {
                val techList = tag.techList
                val techs = hashMapOf<Class<TagTechnology>, TagTechnology>()
                techList.forEach { techString ->
                    try {
                        // Each techList entry is a class name whose get method is invoked with the
                        // tag; any failure only logs and leaves that technology out.
                        val classTech = Class.forName(techString) as Class<TagTechnology>
                        techs[classTech] = classTech.callMethod("get").invoke(tag) as TagTechnology
                    } catch (e: Exception) {
                        TaskerLog.logError("NFC", "Couldn't get tech: $e")
                    }
                }
                return@lazy techs
            }

    /**
     * The lookup uses the exact class, so a tag without that technology yields null.
     */
    private inline fun <reified T : TagTechnology> getTech(): T? = techMap[T::class.java as Class<TagTechnology>] as T?

    val hasTextPayload get() = getTech<Ndef>()?.run { NfcTagUtil.readUri(this) == null && NfcTagUtil.readText(this) != null } == true

    /**
     * The tag's id bytes are rendered as hex.
     */
    val idString get() = tag.id.toHexString()

    val isPresent
        get() = try {
            // It connects to one technology; an empty map or any exception gives false.
            techMap.values.firstOrNull()?.let { NfcTagUtil.withConnection(it) { true } }
        } catch (e: Exception) {
            false
        } == true

    val payload: String?
        get() {
            // If a tag has both Ndef and NfcBarcode, map order decides which one supplies the
            // payload; for Ndef, text wins over a URI.
            for (tech in techMap.values) {
                when (tech) {
                    is Ndef -> return NfcTagUtil.readText(tech) ?: NfcTagUtil.readUri(tech)?.toString()
                    is NfcBarcode -> return tech.barcode.toString(Charsets.UTF_8)
                }
            }
            return null
        }

    /**
     * These are fully qualified class names.
     */
    val techTypes get() = techMap.keys.map { it.name }

    fun write(content: String?, type: NdefType = NdefType.Text): Completable {
        // Null or empty content completes without touching the tag.
        if (content.isNullOrEmpty()) return Completable.complete()
        // Ndef is tried first and NdefFormatable second; with neither, a RuntimeException is
        // thrown inside the runCompletable block.
        return runCompletable {
            getTech<Ndef>()?.let { tech ->
                NfcTagUtil.writeMessage(tech, content, type)
            } ?: getTech<NdefFormatable>()?.let { tech ->
                NfcTagUtil.formatMessage(tech, content, type)
            } ?: throw RuntimeException("Tag can't be written to")
        }
    }

}
