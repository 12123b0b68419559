/*
 * Flattens comments into display rows: top-level comments ordered by is_top then id, each followed
 * by its replies grouped under their root, shown in full or cut to COLLAPSED with a synthetic
 * toggle row, depending on expanded.
 */
package com.pelnevex.community

// 评论分层（楼中楼收起）：
//   一级楼层：所有 parent_id<=0 的评论（按 is_top 降序、再按 id 升序），永远全量显示；
//   回复：沿 parent 链（最多 20 跳）挂到最顶层根评论下，同样排序；
//         不超过 COLLAPSED 条直接铺满；超过时默认只显前 COLLAPSED 条，末尾追加一行展开占位（expandCount 为剩余条数）；
//         根 id 在 expanded 中时整层展开，末尾追加 expandCount=-1 的收起占位。
// 占位行的 id 为 0、expandParent 为根评论 id，见 isMoreRow。
object CommentThread {
    const val COLLAPSED = 2

    fun isMoreRow(c: Comment): Boolean = (c.id ?: 0) <= 0 && (c.expandParent ?: 0) > 0

    fun rows(list: List<Comment>, expanded: Set<Int>): List<Comment> {
        val byId = list.associateBy { it.id ?: 0 }
        val byTop = compareByDescending<Comment> { it.isTop ?: 0 }.thenBy { it.id ?: 0 }

        val tops = list.filter { (it.parentId ?: 0) <= 0 }.sortedWith(byTop)

        val replies = mutableMapOf<Int, MutableList<Comment>>()
        for (c in list) {
            val p = c.parentId ?: 0
            if (p <= 0) continue
            var root = p
            var hop = 0
            // Climbs parent links until it reaches a comment with no positive parent or one
            // missing from list, so C→B→A with A top-level lands on root A. The 20-hop cap stops a
            // parent cycle from looping forever.
            while (hop < 20) {
                val pc = byId[root] ?: break
                val next = pc.parentId ?: 0
                if (next <= 0) break
                root = next
                hop++
            }
            replies.getOrPut(root) { mutableListOf() }.add(c)
        }

        val out = mutableListOf<Comment>()
        for (t in tops) {
            val tid = t.id ?: 0
            out.add(t)
            val rs = (replies[tid] ?: emptyList()).sortedWith(byTop)
            // With 5 replies, a collapsed root yields 2 replies plus a row with expandCount 3. An
            // expanded root yields all 5 plus a row with expandCount -1.
            if (rs.size <= COLLAPSED) {
                out.addAll(rs)
            } else if (tid in expanded) {
                out.addAll(rs)
                out.add(Comment(id = 0, expandParent = tid, expandCount = -1))
            } else {
                out.addAll(rs.take(COLLAPSED))
                out.add(Comment(id = 0, expandParent = tid, expandCount = rs.size - COLLAPSED))
            }
        }
        return out
    }
}
