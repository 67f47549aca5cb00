package it.uniroma1.lcl.wosit.wsi.algorithms;

import it.uniroma1.lcl.jlt.collocs.Collocs;
import it.uniroma1.lcl.jlt.collocs.MySQLCollocs;
import it.uniroma1.lcl.jlt.jgrapht.CentralityComputer;
import it.uniroma1.lcl.jlt.jgrapht.WeightedLabeledEdge;
import it.uniroma1.lcl.wosit.Configuration;
import it.uniroma1.lcl.wosit.wsi.data.Cluster;
import it.uniroma1.lcl.wosit.wsi.data.Clustering;
import it.uniroma1.lcl.wosit.wsi.data.UndirectedWeightedGraph;
import it.uniroma1.lcl.wosit.wsi.data.WordGraph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Clusters by repeatedly taking the words that lie farthest apart in the graph. Each word joins
 * the group whose title has the highest Dice score with it, or starts a new group.
 */
public class SmallRing
	extends GraphClusteringAlgorithm<String>
{
	private static final Log log = LogFactory.getLog(SmallRing.class);


	public SmallRing(WordGraph wordGraph)
	{
		super(wordGraph);
	}

	@Override
	public void makeClustering()
	{
	}

	/**
	 * Degree-1 nodes are pruned first. The loop ends because every pass removes the words it picks
	 * from the graph. listStr and wordTitle stay index-aligned: entry i of wordTitle is the title
	 * of group i.
	 */
	@Override
	public Clustering<String> getClustering() {
		log.info("Applying SmallRing...");
		wordGraph.removeNode1Degree();		
		List<String> wordTitle = new ArrayList<String>();
		List<String> wordContr = new ArrayList<String>();
		List<List<String>> listStr = new ArrayList<List<String>>();
		Double sigma = Configuration.getInstance().getRingthreshold();
		while(wordGraph.vertexSet().size()!=0) //finchè i vertici non si sono esauriti
		{
			Set<Set<String>> listMas = compDist(wordGraph); //lista di parole a distanza max
			for(Set<String> appSet:listMas){ //scansiona parole a distanza max
				for(String appWord:appSet) //scansiona parole
				{
					// A word can appear in several max-distance pairs; only its first occurrence
					// is placed.
					if(!wordContr.contains(appWord))
					{
						wordContr.add(appWord); //ne inserisce una in un contenitore
						wordGraph.removeVertex(appWord); //la rimuove perché è stata contrassegnata
						double diceMax=0;
						// Stays -1 when no title scores above 0, i.e. on the first word, when
						// wordTitle is empty.
						int Indice=-1;
						int cont=-1;
						Collocs collocs = MySQLCollocs.getInstance(); //istanza mysql
						for(String appTitle: wordTitle) //scorre la lista di titoli
						{
							cont++;
							double appDice = collocs.getDice(appTitle, appWord); //prende dice tra titolo e parola a distanza max
							if(Indice!=cont && diceMax < appDice){ //se indice è diverso da contatore e massimo dice è minore di dice, massimo dice diventa dice
								diceMax=appDice;
								Indice=cont;
							}
						}
						// Join an existing group only when the best Dice clears the configured
						// threshold; otherwise the word becomes its own group and its own title.
						if(diceMax>sigma){ //se massimo dice è maggiore di soglia
							listStr.get(Indice).add(appWord);
							double DiceTT = collocs.getDice(wordTitle.get(Indice), ((WordGraph)wordGraph).getTargetWord()); //prende dice tra titolo e parola target
							double DiceTA= collocs.getDice(appWord, ((WordGraph)wordGraph).getTargetWord()); //prende dice tra parola a distanza max e parola target
							// The title passes to whichever word has the higher Dice with the
							// target word, so titles can change as groups grow.
							if(DiceTT < DiceTA){
								wordTitle.set(Indice, appWord);
							}
						}else{
							List<String> appwordSet = new ArrayList<String>();
							appwordSet.add(appWord);
							listStr.add(appwordSet);
							wordTitle.add(appWord);
						}
					}
				}
			}
		}
		log.info("SmallRing completely applied");
		return createCluster(listStr);
	}	
	
	/**
	 * Returns every vertex pair whose distance equals the largest one found. A strictly larger
	 * distance discards the pairs collected so far.
	 */
	private <E> Set<Set<E>> compDist(UndirectedWeightedGraph<E> graph)
	{
		int Max = 0;
		Set<E> listV = graph.vertexSet();
		Set<Set<E>> mass = new HashSet<Set<E>>();
		CentralityComputer<E,WeightedLabeledEdge> cu = new CentralityComputer<E,WeightedLabeledEdge> (graph);
		for(E vertex: listV){ //scansiona vertici
			for(E vertex2: listV){ //scansiona vertici
				int dist = cu.getDistance(vertex, vertex2); //prende distanza tra vertice1 e vertice2
				// (a,b) and (b,a) build equal sets, so the outer HashSet keeps each pair once; a
				// vertex paired with itself gives a one-element set.
				Set<E> app = new HashSet<E>();
				if(dist > Max){ //se distanza più grande di max
					mass.clear();
					app.add(vertex);
					app.add(vertex2);
					mass.add(app);
					Max=dist;
				}else if (dist == Max){ //se distanza uguale a max
					app.add(vertex);
					app.add(vertex2);
					mass.add(app);
				}
			}
		}
		return mass;
	}
	
	/**
	 * Only groups of more than 2 words become clusters. Ids run from 0 over the kept groups, e.g.
	 * sizes 1,3,4 give ids 0 and 1.
	 */
	private Clustering createCluster(List<List<String>> classe)
	{
		int i = 0;
		Clustering clusterSet = new Clustering();
		for(List<String> words: classe){ //scansiona insiemi di parole
			if(words.size()>2){
				Cluster cluster = new Cluster(i);
				for(String word: words){ //scansiona parole
					cluster.add(word);
				}
				clusterSet.add(cluster);
				i++;
			}
		}
		return clusterSet;
	}
}
