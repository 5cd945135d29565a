/*
 * Reads, writes, compares and hashes a byte string spread across several arrays without first
 * joining them. Every operation locates bytes through directory. For segments A (3 bytes starting
 * at A[2]) and B (4 bytes starting at B[0]), directory is [3, 7, 2, 0] and the size is 7. utf8,
 * base64, toAsciiLowercase and toString copy everything into one flat ByteString and delegate to
 * it.
 */
package okio

import bytestring.segmentIndex
import java.security.MessageDigest
import kotlin.math.min

/**
 * A [ByteString] backed by several arrays. [directory] holds the cumulative end offset of each
 * segment, followed by the start position of each segment within its array.
 */
class SegmentedByteString(
  @Transient val segments: Array<ByteArray>,
  @Transient val directory: IntArray,
) : ByteString(EMPTY.data) {

  private fun asByteString(): ByteString = ByteString(toByteArray())

  /**
   * Appends the range to the buffer as Segments that point into the existing arrays; the bytes are
   * not copied. Each new Segment is marked shared and not owned.
   */
  override fun write(buffer: Buffer, offset: Int, byteCount: Int) {
    var pos = offset
    val end = offset + byteCount
    var s = segmentIndex(pos)
    while (pos < end) {
      val segmentOffset = if (s == 0) 0 else directory[s - 1]
      val segmentSize = directory[s] - segmentOffset
      val segmentPos = directory[segments.size + s]

      // The count is clipped to whichever ends first, the segment or the range. In the example,
      // writing offset 2, count 3 takes 1 byte from A (A[4]) and then 2 from B (B[0..1]).
      val count = min(end, segmentOffset + segmentSize) - pos
      val s1 = Segment(
        segments[s],
        segmentPos + (pos - segmentOffset),
        segmentPos + (pos - segmentOffset) + count,
        true,
        false
      )
      val buf = buffer.head
      // An empty buffer gets a one-element circular list.
      if (buf == null) {
        s1.prev = s1
        s1.next = s1
        buffer.head = s1
      } else {
        // Pushing after head.prev, the tail, appends the segment at the end of the list.
        buf.prev!!.push(s1)
      }

      pos += count
      s += 1
    }
    // The buffer size is adjusted once, by the total count, after every segment has been linked.
    buffer.size = buffer.size + byteCount
  }

  override fun toByteArray() = ByteArray(size).also { result ->
    val segmentCount = segments.size
    var s = 0
    var pos = 0
    var resultPos = 0
    while (s < segmentCount) {
      val segmentPos = directory[segmentCount + s]
      val nextSegmentOffset = directory[s]
      val segment = segments[s]
      // A segment's length is its cumulative end minus the previous end. In the example, B gives 7
      // - 3 = 4 bytes, copied from B[0].
      val size = nextSegmentOffset - pos
      segment.copyInto(result, resultPos, segmentPos, segmentPos + size)
      resultPos += size
      s++
      pos = nextSegmentOffset
    }
  }

  override fun utf8() = asByteString().utf8()

  override fun equals(other: Any?) = when {
    other === this -> true
    // Equality depends only on content, so a flat ByteString holding the same bytes compares
    // equal.
    other is ByteString && other.size == size && rangeEquals(0, other, 0, size) -> true
    else -> false
  }

  /**
   * Each segment's span goes into the digest in order, which gives the same result as digesting
   * the joined bytes.
   */
  override fun digest(algorithm: String) = MessageDigest.getInstance(algorithm).run {
    val segmentCount = segments.size
    var s = 0
    var pos = 0
    while (s < segmentCount) {
      val segmentPos = directory[segmentCount + s]
      val nextSegmentOffset = directory[s]
      update(segments[s], segmentPos, nextSegmentOffset - pos)
      s++
      pos = nextSegmentOffset
    }
    ByteString(digest())
  }

  override fun hashCode(): Int {
    // The result is cached in the inherited hashCode field, where 0 means not yet computed.
    // Content that hashes to exactly 0 is therefore recomputed on every call.
    var result = hashCode
    if (result == 0) {
      val segmentCount = segments.size
      var s = 0
      result = 1
      var pos = 0
      while (s < segmentCount) {
        var j = directory[segmentCount + s]
        val i = directory[s]
        val segment = segments[s]
        // The end is the segment's start within its array plus its length.
        val end = i - pos + j
        while (j < end) result = 31 * result + segment[j++]
        s++
        pos = i
      }
      hashCode = result
    }
    return result
  }

  /**
   * The last cumulative end offset is the total size; in the example, directory[1] = 7.
   */
  override fun getSize() = directory[segments.size - 1]

  override fun base64() = asByteString().base64()

  override fun internalArray() = toByteArray()

  /**
   * The position is checked against the total size before a segment is chosen. In the example, pos
   * 5 falls in segment 1 (offset 3, start 0), so the byte read is B[2].
   */
  override fun internalGet(pos: Int): Byte = pos.toLong().let { it ->
    checkOffsetAndCount(
      directory[segments.size - 1].toLong(),
      it, 1L
    )
    segmentIndex(pos).let { s ->
      val segmentOffset = if (s == 0) 0 else directory[s - 1]
      val segmentPos = directory[segments.size + s]
      segments[s][pos - segmentOffset + segmentPos]
    }
  }

  override fun rangeEquals(offset: Int, other: ByteString, otherOffset: Int, byteCount: Int): Boolean {
    // Only this string's bounds are checked here. Each per-segment call to other.rangeEquals
    // checks the other side's bounds.
    if (offset < 0 || offset > size - byteCount) return false
    var otherPos = otherOffset
    var pos = offset
    val end = offset + byteCount
    var s = segmentIndex(pos)
    while (pos < end) {
      val segmentOffset = if (s == 0) 0 else directory[s - 1]
      val segmentSize = directory[s] - segmentOffset
      val segmentPos = directory[segments.size + s]
      val count = min(end, segmentOffset + segmentSize) - pos
      val s1 = segmentPos + (pos - segmentOffset)
      if (!other.rangeEquals(otherPos, segments[s], s1, count)) return false
      otherPos += count
      pos += count
      s++
    }
    return true
  }

  override fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean {
    // Both ranges are checked up front, so arrayRangeEquals is only given spans that lie inside
    // their arrays.
    if (offset < 0 || offset > size - byteCount ||
      otherOffset < 0 || otherOffset > other.size - byteCount
    ) return false
    var otherPos = otherOffset
    var pos = offset
    val end = offset + byteCount
    var s = segmentIndex(pos)
    while (pos < end) {
      val segmentOffset = if (s == 0) 0 else directory[s - 1]
      val segmentSize = directory[s] - segmentOffset
      val segmentPos = directory[segments.size + s]

      val segmentSize_ = min(end, segmentOffset + segmentSize) - pos
      if (!arrayRangeEquals(segments[s], segmentPos + (pos - segmentOffset), other, otherPos, segmentSize_))
        return false
      otherPos += segmentSize_
      pos += segmentSize_
      s++
    }
    return true
  }

  override fun toAsciiLowercase() = asByteString().toAsciiLowercase()
  override fun toString() = asByteString().toString()
}
