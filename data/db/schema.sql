-- Co-occurrence database: word counts, pair counts (each pair in both orders) and their Dice.
CREATE TABLE IF NOT EXISTS lexicon (
  word VARCHAR(255) COLLATE utf8mb4_bin NOT NULL PRIMARY KEY,
  count BIGINT NOT NULL
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS cooccurrences (
  word1 VARCHAR(255) COLLATE utf8mb4_bin NOT NULL,
  word2 VARCHAR(255) COLLATE utf8mb4_bin NOT NULL,
  count BIGINT NOT NULL,
  PRIMARY KEY (word1, word2)
) DEFAULT CHARSET = utf8mb4;

-- Dice = 2 count(w1,w2) / (count(w1) + count(w2))
CREATE OR REPLACE VIEW dice AS
  SELECT c.word1, c.word2, c.count, 2e0 * c.count / (l1.count + l2.count) AS dice
  FROM cooccurrences c
  JOIN lexicon l1 ON l1.word = c.word1
  JOIN lexicon l2 ON l2.word = c.word2;
