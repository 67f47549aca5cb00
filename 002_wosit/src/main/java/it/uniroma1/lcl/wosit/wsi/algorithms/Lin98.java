/*
 * Builds a word graph around the target word from its best cooccurrences by Dice, attaching each
 * cooccurring word to the earlier one it shares the highest Dice with above thresholdLin, or to
 * the target otherwise. The target is then removed so that each word hung on it heads its own
 * component, and components larger than two words become clusters. makeClustering must run first;
 * until then getClustering returns null.
 */
package it.uniroma1.lcl.wosit.wsi.algorithms;

import it.uniroma1.lcl.jlt.collocs.Collocs;
import it.uniroma1.lcl.jlt.jgrapht.WeightedLabeledEdge;
import it.uniroma1.lcl.jlt.util.Cooccurrence;
import it.uniroma1.lcl.wosit.Configuration;
import it.uniroma1.lcl.wosit.wsi.data.Cluster;
import it.uniroma1.lcl.wosit.wsi.data.Clustering;
import it.uniroma1.lcl.wosit.wsi.data.WordGraph;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Lin98 implements ClusteringAlgorithm{
    private String targetWord;
    private Double thresholdLin;
    private Clustering clustering;
    private Collocs collocs;
    private List<Cooccurrence> addCooccurrence;
    private static final Log log = LogFactory.getLog(Lin98.class);

    public Lin98(String targetWord) {
        this(targetWord, Collocs.getInstance());
    }

    public Lin98(String targetWord, Collocs collocs) {
        this(targetWord, collocs, Configuration.getInstance().getLinThreshold(), null);
    }

    public Lin98(String targetWord, Collocs collocs, Double thresholdLin) {
        this(targetWord, collocs, thresholdLin, null);
    }

    public Lin98(String targetWord, Collocs collocs, Double thresholdLin, List<Cooccurrence> addCooccurrence) {
        this.targetWord = targetWord;
        // A null threshold falls back to the configured Lin threshold, so every constructor ends
        // with a non-null value.
        if (thresholdLin == null) {
            this.thresholdLin = Configuration.getInstance().getLinThreshold();
        } else {
            this.thresholdLin = thresholdLin;
        }
        this.collocs = collocs;
        this.addCooccurrence = addCooccurrence;
    }

    @Override
    public void makeClustering() {
        WordGraph wordGraph = new WordGraph();
        wordGraph.addVertex(targetWord);
        List<Cooccurrence> cooccurs = null;
		try {
			cooccurs = collocs.getBestByDice(targetWord, Configuration.getInstance().getLinNumCooccurrences());
			// Extra cooccurrences are appended after the fetched ones, so they are linked last and
			// may attach to any fetched word.
			if (this.addCooccurrence != null) {
			    for (Cooccurrence cooc: this.addCooccurrence) {
			    	cooccurs.add(cooc);
			    }
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		log.debug(new StringBuilder().append("Cooccurrences of ")
                .append(targetWord)
                .append(": ")
                .append(cooccurs.toString())
                .toString());
		
		log.debug(new StringBuilder()
		.append("Soglia Dice Lin: ").append(thresholdLin)
		.toString());
		
		for (int i=0; i<cooccurs.size(); i++)
		{
			double dice2 = 0;
			double maxDice = 0;
			boolean bInsert = false;
			Cooccurrence cooccurrence = cooccurs.get(i);
			
			String cooccurringWord = cooccurs.get(i).getWord2();
			
			// Only words earlier in the list are compared, so each word gets one edge at most,
			// pointing back in list order; the first word always goes to the target.
			for (int j=0; j<i; j++)
			{
				dice2 = collocs.getDice(cooccurs.get(j).getWord2(), cooccurrence.getWord2());
				// Strict comparisons keep the earliest word on ties. With threshold 0.2 and Dice
				// 0.3 to A and 0.5 to B, the word links to B with weight 0.5.
				if ((dice2 > maxDice) && (dice2 > thresholdLin))
				{					
					maxDice = dice2;
					cooccurringWord = cooccurs.get(j).getWord2();
					bInsert = true;
				}
			}
		
			if (bInsert)
			{				
				String w1 = cooccurringWord;
				String w2 = cooccurrence.getWord2();
				wordGraph.addVertex(w1);
				wordGraph.addVertex(w2);
				wordGraph.addEdge(w1,w2, maxDice);
			}
			else
			{
				// With no earlier match, cooccurringWord is still the word itself and maxDice is
				// 0, so it hangs on the target with a weight-0 edge labelled target,word.
				String w1 = cooccurringWord;
				wordGraph.addVertex(w1);
			
				WeightedLabeledEdge edge = new WeightedLabeledEdge(targetWord+","+w1, maxDice);
				wordGraph.addEdge(targetWord, w1, edge);
			}
			bInsert = false;
		}
		log.info("Dimensione grafo: "+wordGraph.vertexSet().size());
		
		log.info("Elimino nodi di grado 1 e il nodo della parola target");
		// Removing the target cuts the graph into one component per word that was attached to it.
		wordGraph.removeVertex(targetWord);
		wordGraph.removeNode1Degree();
		
		log.info("Dimensione grafo Aggiornato: "+wordGraph.vertexSet().size());
		
		this.clustering = createCluster(wordGraph);
		

    }

    private Clustering createCluster(WordGraph g) {
        int i = 0;
        Clustering clusterSet = new Clustering();
        for (Set<String> connComp: g.getConnectedComponents()) {
            log.debug(new StringBuilder()
                    .append("Dimensione Set Componente Connessa: ")
                    .append(connComp.size())
                    .toString());
            // Components of one or two words are dropped; kept clusters are numbered consecutively
            // from 0.
            if (connComp.size()>2) {
                Cluster cluster = new Cluster(i);
                for (String w: connComp) {
                    cluster.add(w);
                }
                clusterSet.add(cluster);
                i++;
            }
        }
        return clusterSet;
    }

    @Override
    public Clustering getClustering() {
        return this.clustering;
    }
}
