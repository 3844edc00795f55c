package com.zalnerix.todaytodo

import androidx.lifecycle.ViewModel
import com.zalnerix.todaytodo.sync.ShareApi
import java.util.Locale
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.put

class TodoViewModel : ViewModel() {
    sealed interface ShareResult {
        data class Created(val url: String) : ShareResult
        data object Limit : ShareResult
        data object Failed : ShareResult
    }

    /**
     * A task missing from subs yields an empty array. Subtasks are written in sortingIndex order,
     * and Locale.ROOT keeps uppercased ids the same on every device locale.
     */
    private fun JsonArrayBuilder.sharePayloadSubtasks(subs: Map<String, List<Subtask>>, task: Task) {
        (subs[task.id] ?: emptyList()).sortedBy { it.sortingIndex }.forEach { s ->
            addJsonObject { put("id", s.uuid.uppercase(Locale.ROOT)); put("title", s.title); put("done", s.isCompleted) }
        }
    }

    /**
     * Each ack is written as an object with the short keys "k" and "at".
     */
    private fun JsonArrayBuilder.sharePayloadAcks(acks: List<ShareApi.Check>) {
        acks.forEach { a ->
            addJsonObject { put("k", a.key); put("at", a.at) }
        }
    }

    private fun JsonArrayBuilder.sharePayloadAckAdds(ackAdds: List<String>) {
        ackAdds.forEach { add(it) }
    }

    private fun <T : Throwable> rethrow(thrown: Throwable): Nothing {
        throw thrown
    }
}
